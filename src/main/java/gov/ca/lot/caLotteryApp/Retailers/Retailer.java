package gov.ca.lot.caLotteryApp.Retailers;

import com.google.android.gms.maps.model.LatLng;

/**
 * One Lottery retailer from the retailers feed. The list view sorts retailers by name.
 */
public class Retailer implements Comparable<Retailer> {

    private final String retailerName;
    private final String address1;
    private final String fullAddress;
    private final String phone;
    private final LatLng latLng;
    private final boolean isLucky;
    private final boolean sellsAllGames;
    private final boolean sellsHotSpot;

    public Retailer(String retailerName, String address1, String fullAddress, String phone, LatLng latLng,
                    boolean isLucky, boolean sellsAllGames, boolean sellsHotSpot) {
        this.retailerName = retailerName;
        this.address1 = address1;
        this.fullAddress = fullAddress;
        this.phone = phone;
        this.latLng = latLng;
        this.isLucky = isLucky;
        this.sellsAllGames = sellsAllGames;
        this.sellsHotSpot = sellsHotSpot;
    }

    public String getRetailerName() {
        return retailerName;
    }

    /**
     * The street line, shown under the name.
     */
    public String getAddress1() {
        return address1;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getPhone() {
        return phone;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * True for a "lucky" retailer, one that has sold a big winning ticket.
     */
    public boolean getIsLucky() {
        return isLucky;
    }

    /**
     * True when the retailer sells every game, Scratchers included.
     */
    public boolean getSellsAllGames() {
        return sellsAllGames;
    }

    public boolean getSellsHotSpot() {
        return sellsHotSpot;
    }

    /**
     * Orders retailers by name, ignoring case.
     */
    @Override
    public int compareTo(Retailer other) {
        return retailerName.compareToIgnoreCase(other.retailerName);
    }
}
