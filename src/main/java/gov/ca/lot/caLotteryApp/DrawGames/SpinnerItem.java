/*
 * Marks an item in a SpinnerAdapter list as either a section header or an entry.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

public interface SpinnerItem {

    public boolean isSection();
}
