package gov.ca.lot.caLotteryApp.DrawGames;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A game and its recent draws, ordered by sortIndex. Game 12 sorts first (0), and unknown numbers
 * sort before it (-1).
 */
public class DrawGame implements Comparable<DrawGame>, Parcelable {
    private int number;
    private String name;
    private List<Draw> draws;
    private NextJackpot nextJackpot;
    private int sortIndex;

    public DrawGame(int number, String name, List<Draw> draws, NextJackpot nextJackpot) {
        this.number = number;
        this.name = name;
        this.nextJackpot = nextJackpot;

        // Most games keep at most 11 draws
        switch (this.number) {

            case 15:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = 1;
                break;

            case 8:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = 2;
                break;

            case 10:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = 3;
                break;

            case 14:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = 4;
                break;

            case 9:
                this.draws = draws;
                this.sortIndex = 5;
                break;

            case 11:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = 6;
                break;

            case 22: // Hot Spot
                this.draws = draws;
                this.sortIndex = 7;
                break;

            case 12:
                this.draws = (draws != null && draws.size() > 11) ? draws.subList(0, 11) : draws;
                this.sortIndex = 0;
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

    @Override
    public int compareTo(DrawGame anotherGame) {
        // Ascending sortIndex. Games with equal indexes compare equal, so their relative order
        // depends on the sort used.
        return Integer.valueOf(sortIndex).compareTo(anotherGame.sortIndex);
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
     * It restores draws and sortIndex exactly as written, without trimming or recomputing them.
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
