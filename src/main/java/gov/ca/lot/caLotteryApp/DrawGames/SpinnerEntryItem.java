package gov.ca.lot.caLotteryApp.DrawGames;

/**
 * A selectable draw row in SpinnerAdapter. SpinnerAdapter reads the two fields directly.
 */
public class SpinnerEntryItem implements SpinnerItem {

    public final String title;
    public final String subtitle;

    public SpinnerEntryItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
