/*
 * Carries one draw's results (number, date, close time, jackpot, winning numbers, race time and
 * prizes) and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order and with the same types.
 * CREATOR is what the framework, and DrawGame's readTypedList, use to rebuild instances from a
 * parcel.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Draw implements Parcelable {
    private int drawNumber;
    private String drawDate;
    private String closeTime;
    private int jackpotAmount;
    private List<String> winningNumbers;
    private String raceTime;
    private List<Prize> prizes;

    public Draw(int drawNumber, String drawDate, String closeTime, int jackpotAmount, List<String> winningNumbers, String raceTime, List<Prize> prizes) {
        this.drawNumber = drawNumber;
        this.drawDate = drawDate;
        this.closeTime = closeTime;
        this.jackpotAmount = jackpotAmount;
        this.winningNumbers = winningNumbers;
        this.raceTime = raceTime;
        this.prizes = prizes;
    }

    public int getDrawNumber() {
        return drawNumber;
    }

    public String getDrawDate() {
        return drawDate;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public int getJackpotAmount() {
        return jackpotAmount;
    }

    public List<String> getWinningNumbers() {
        return winningNumbers;
    }

    public String getRaceTime() {
        return raceTime;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the parcel layout: each write must match the read at the
        // same position in Draw(Parcel), or every later field is read as the wrong value.
        out.writeInt(this.drawNumber);
        out.writeString(this.drawDate);
        out.writeString(this.closeTime);
        out.writeInt(this.jackpotAmount);
        out.writeStringList(this.winningNumbers);
        out.writeString(this.raceTime);
        // writeTypedList writes each Prize through its own writeToParcel, and the read side
        // rebuilds them with Prize.CREATOR.
        out.writeTypedList(this.prizes);
    }

    public static final Parcelable.Creator<Draw> CREATOR = new Parcelable.Creator<Draw>() {
        public Draw createFromParcel(Parcel in) {
            return new Draw(in);
        }

        public Draw[] newArray(int size) {
            return new Draw[size];
        }
    };

    /**
     * Rebuilds a Draw in the same field order as writeToParcel, so adding or moving a field means
     * changing both methods together.
     */
    public Draw(Parcel in) {
        this.drawNumber = in.readInt();
        this.drawDate = in.readString();
        this.closeTime = in.readString();
        this.jackpotAmount = in.readInt();
        // readStringList and readTypedList fill a list that already exists, so each list is
        // created before it is read into.
        this.winningNumbers = new ArrayList<>();
        in.readStringList(winningNumbers);
        this.raceTime = in.readString();
        this.prizes = new ArrayList<>();
        in.readTypedList(prizes, Prize.CREATOR);
    }
}
