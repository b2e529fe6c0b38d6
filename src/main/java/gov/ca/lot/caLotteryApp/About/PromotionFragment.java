package gov.ca.lot.caLotteryApp.About;

import gov.ca.lot.caLotteryApp.Konstants;

/**
 * The current promotions: the Lottery's web page in a WebView, shown as NewestScratchers shows its own.
 */
public class PromotionFragment extends NewestScratchers {

    @Override
    protected String pageUrl() {
        return Konstants.INSTANCE.getUrl_promotion_pws();
    }

    @Override
    protected String pageTitle() {
        return "Promotions";
    }
}
