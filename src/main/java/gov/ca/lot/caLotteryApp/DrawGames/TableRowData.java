package gov.ca.lot.caLotteryApp.DrawGames;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the Hot Spot payout table. All three values are display strings and are shown exactly
 * as given. Serializable so that HotSpotFullScreenDialog can keep its rows in its arguments.
 */
public class TableRowData implements Serializable {
    private String match;
    private String hotSpotOnly;
    private String hotSpotAndBullsEye;
    private List matches;

    public TableRowData(String match, String hotSpotOnly, String hotSpotAndBullsEye) {
        this.match = match;
        this.hotSpotOnly = hotSpotOnly;
        this.hotSpotAndBullsEye = hotSpotAndBullsEye;
    }

    public TableRowData(int sort, String matches, String match1, String match) {
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getHotSpotOnly() {
        return hotSpotOnly;
    }

    public void setHotSpotOnly(String hotSpotOnly) {
        this.hotSpotOnly = hotSpotOnly;
    }

    public String getHotSpotAndBullsEye() {
        return hotSpotAndBullsEye;
    }

    public void setHotSpotAndBullsEye(String hotSpotAndBullsEye) {
        this.hotSpotAndBullsEye = hotSpotAndBullsEye;
    }
    /**
     * These return the same fields as getHotSpotOnly and getHotSpotAndBullsEye.
     */
    public String getHotSpot() {
        return hotSpotOnly;
    }

    public String getHotSpotBullseye() {
        return hotSpotAndBullsEye;
    }
}
