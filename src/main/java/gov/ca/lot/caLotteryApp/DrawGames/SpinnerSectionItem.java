package gov.ca.lot.caLotteryApp.DrawGames;

/**
 * A section header row in SpinnerAdapter's drop-down list, such as "Recent Draw".
 */
public class SpinnerSectionItem implements SpinnerItem {

    private final String title;

    public SpinnerSectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
