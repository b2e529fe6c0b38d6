/*
 * Holds one category of a results table: a sort value, a title, a footer text and its list of
 * table rows. All four are set once in the constructor and only read through getters, and the row
 * list is stored as passed, not copied.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import java.util.List;

public class CategoryData {
    private int sort;
    private String title;
    private String foot;
    private List<TableRowData> matches;

    public CategoryData(int sort, String title, String foot, List<TableRowData> matches) {
        this.sort = sort;
        this.title = title;
        this.foot = foot;
        this.matches = matches;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getFoot() {
        return foot;
    }

    public List<TableRowData> getMatches() {
        return matches;
    }
}
