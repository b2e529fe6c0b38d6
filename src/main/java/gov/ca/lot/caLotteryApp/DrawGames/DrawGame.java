/*
 * Represents one draw game (number, name, recent draws and next jackpot) as parsed from the
 * service; it can be sorted into display order and passed between screens as a Parcelable. The
 * constructor looks the game number up in Konstants to choose a display position for compareTo.
 * For most known games it also trims the draw list to 11 entries, while Daily 3, Hot Spot and
 * unknown games keep the list as given. Unknown numbers get sort index -1.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.os.Parcel;
import android.os.Parcelable;

import gov.ca.lot.caLotteryApp.Konstants;

import java.util.ArrayList;
import java.util.List;

public class DrawGame implements Comparable<DrawGame>, Parcelable {
    private int number;
    private String name;
    private List<Draw> draws;
    private NextJackpot nextJackpot;
    /**
     * Display position used by compareTo; the constructor sets it from the game number, or it is
     * read back from a parcel.
     */
    private int sortIndex;

    public DrawGame(int number, String name, List<Draw> draws, NextJackpot nextJackpot) {
        this.number = number;
        this.name = name;
        this.nextJackpot = nextJackpot;

        // Most games keep at most 11 draws
        switch (this.number) {

            case Konstants.GN_15_MEGA_BALL:
                // Example: a list of 15 draws keeps indexes 0 to 10. subList returns a view backed
                // by the list passed in, not a copy, and a null list stays null.
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = Konstants.GN_15_DISPLAY_POS;
                break;

            case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = Konstants.GN_8_DISPLAY_POS;
                break;

            case Konstants.GN_10_FANTASY_5:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = Konstants.GN_10_DISPLAY_POS;
                break;

            case Konstants.GN_14_DAILY_4:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = Konstants.GN_14_DISPLAY_POS;
                break;

            case Konstants.GN_9_DAILY_3:
                this.draws = draws;
                this.sortIndex = Konstants.GN_9_DISPLAY_POS;
                break;

            case Konstants.GN_11_DAILY_DERBY:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = Konstants.GN_11_DISPLAY_POS;
                break;

            case Konstants.GN_22_HOT_SPOT: // Hot Spot
                this.draws = draws;
                this.sortIndex = Konstants.GN_22_DISPLAY_POS;
                break;

            case Konstants.GN_12_POWER_BALL:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = Konstants.GN_12_DISPLAY_POS;
                break;
            default:
                this.draws = draws;
                this.sortIndex = -1;
        }

    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getGameNumber() {
        return number;
    }

    public String getGameName() {
        return name;
    }

    public List<Draw> getDraws() {
        return draws;
    }

    public NextJackpot getNextJackpot() {
        return nextJackpot;
    }

    /**
     * Sorts by display position in ascending order, so sorting a list puts games in screen order;
     * games with equal positions compare as equal.
     */
    @Override
    public int compareTo(DrawGame anotherGame) {
        return Integer.compare(sortIndex, anotherGame.sortIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.number);
        out.writeString(this.name);
        out.writeTypedList(this.draws);
        out.writeParcelable(this.nextJackpot, flags);
        out.writeInt(this.sortIndex);
    }

    public static final Parcelable.Creator<DrawGame> CREATOR = new Parcelable.Creator<DrawGame>() {
        public DrawGame createFromParcel(Parcel in) {
            return new DrawGame(in);
        }

        public DrawGame[] newArray(int size) {
            return new DrawGame[size];
        }
    };

    /**
     * Draws are rebuilt with Draw.CREATOR and nextJackpot with NextJackpot's class loader,
     * matching writeTypedList and writeParcelable above.
     */
    public DrawGame(Parcel in) {
        this.number = in.readInt();
        this.name = in.readString();
        this.draws = new ArrayList<>();
        in.readTypedList(this.draws, Draw.CREATOR);
        this.nextJackpot = in.readParcelable(NextJackpot.class.getClassLoader());
        this.sortIndex = in.readInt();
    }
}
