/*
 * Holds one prize tier of a draw game: a description, an amount and a winner count. It adds
 * display helpers for the amount and the count, and Parcelable support so a tier can travel inside
 * an Android Bundle or Intent.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.os.Parcel;
import android.os.Parcelable;

import gov.ca.lot.caLotteryApp.Services.Utility;

import java.text.NumberFormat;
import java.util.Locale;

public class Prize implements Parcelable{
    private String description;
    private double amount;
    private int count;

    public Prize(String description, double amount, int count) {
        this.description = description;
        this.amount = amount;
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return Utility.convertStringToCurrent(Double.toString(this.amount));
    }

    /**
     * Formats with US digit grouping and uses the singular only for exactly one, so 1 gives "1
     * Winner", 0 gives "0 Winners" and 1234 gives "1,234 Winners".
     */
    public String getCountFormatted() {
        if(this.count == 1) {
            return NumberFormat.getNumberInstance(Locale.US).format(this.count) + " Winner";
        }

        return NumberFormat.getNumberInstance(Locale.US).format(this.count) + " Winners";
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as description, amount, count; the Parcel constructor must read them
        // back in this same order or the values shift into the wrong fields.
        dest.writeString(this.description);
        dest.writeDouble(this.amount);
        dest.writeInt(this.count);
    }

    public static final Parcelable.Creator<Prize> CREATOR
            = new Parcelable.Creator<Prize>() {
        public Prize createFromParcel(Parcel in) {
            return new Prize(in);
        }

        public Prize[] newArray(int size) {
            return new Prize[size];
        }
    };

    public Prize(Parcel in) {
        this.description = in.readString();
        this.amount = in.readDouble();
        this.count = in.readInt();
    }
}
