package gov.ca.lot.caLotteryApp.Services;

/**
 * Data class for a downloaded logo image
 */
public class ImageGameLogo {
    /**
     * Values are set once in the constructor. When ImageJSONReader builds this object, a missing
     * field leaves gameNumber at -1 and the strings null.
     */
    private int gameNumber;
    private String imageType;
    private String url;
    /**
     * Compared as plain text with the stored date and never parsed.
     */
    private String modifiedDate;

    /**
     * Instantiates a new Image game logo Data class.
     *
     * @param gameNumber Game's Game Number
     * @param imageType String signifying what kind of device the image is for
     * @param url URL to stream the image from
     * @param modifiedDate String the image was last modified
     */
    public ImageGameLogo(int gameNumber, String imageType, String url, String modifiedDate) {
        this.gameNumber = gameNumber;
        this.imageType = imageType;
        this.url = url;
        this.modifiedDate = modifiedDate;
    }

    /**
     * gets the game number
     *
     * @return the gameNumber
     */
    public int getGameNumber() { return gameNumber; }

    /**
     * gets the image type
     *
     * @return the imageType
     */
    public String getImageType() { return imageType; }

    /**
     * gets the URL to download from
     *
     * @return the url
     */
    public String getUrl() { return url; }

    /**
     * gets the String the image was last modified date
     *
     * @return the modifiedDate
     */
    public String getModifiedDate() { return modifiedDate; }
}
