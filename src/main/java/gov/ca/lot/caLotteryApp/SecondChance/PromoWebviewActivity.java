package gov.ca.lot.caLotteryApp.SecondChance;

import gov.ca.lot.caLotteryApp.Services.ViewPDFActivity;

/**
 * The promotion page that the 2nd Chance result dialog opens (extras "url" and "title"): a web
 * page under its title, as ViewPDFActivity shows it.
 */
public class PromoWebviewActivity extends ViewPDFActivity {
}
