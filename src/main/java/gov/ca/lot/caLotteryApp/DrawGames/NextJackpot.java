/*
 * Holds one upcoming draw's number, date, close time, jackpot amount and estimated cash value, and
 * can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read the five fields in the same order. CREATOR is the entry point
 * the framework uses to rebuild instances from a parcel.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.os.Parcel;
import android.os.Parcelable;

public class NextJackpot implements Parcelable {
    private int drawNumber;
    private String drawDate;
    private String closeTime;
    private double jackpotAmount;
    private double estimatedCashValue;

    public NextJackpot(int drawNumber,String drawDate, String closeTime, double jackpotAmount, double estimatedCashValue) {
        this.drawNumber = drawNumber;
        this.drawDate = drawDate;
        this.closeTime = closeTime;
        this.jackpotAmount = jackpotAmount;
        this.estimatedCashValue = estimatedCashValue;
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

    public double getJackpotAmount() {
        return jackpotAmount;
    }

    public double getEstimatedCashValue() {
        return estimatedCashValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. writeString accepts null, so both
        // strings may be null.
        dest.writeInt(drawNumber);
        dest.writeString(drawDate);
        dest.writeString(closeTime);
        dest.writeDouble(jackpotAmount);
        dest.writeDouble(estimatedCashValue);
    }

    public static final Creator<NextJackpot> CREATOR = new Creator<NextJackpot>() {
        @Override
        public NextJackpot createFromParcel(Parcel source) {
            return new NextJackpot(source);
        }

        @Override
        public NextJackpot[] newArray(int size) {
            return new NextJackpot[size];
        }
    };

    /**
     * Reads the fields in writeToParcel's order; any mismatch would shift every later value into
     * the wrong field.
     */
    public NextJackpot(Parcel source) {
        this.drawNumber = source.readInt();
        this.drawDate = source.readString();
        this.closeTime = source.readString();
        this.jackpotAmount = source.readDouble();
        this.estimatedCashValue = source.readDouble();
    }
}
