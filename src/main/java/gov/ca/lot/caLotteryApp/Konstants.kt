/*
 * Gathers the app's fixed values in one Kotlin object: game numbers and the screen slot each game
 * takes, status and error codes, user-facing messages written as HTML fragments, preference and
 * cache keys, network header names, service base URLs, and JSON text that serves as the fallback
 * for remotely configured settings. Nothing here holds logic. Callers compare the codes by value,
 * hand the strings to views or parsers, and share the keys so that whoever writes stored data and
 * whoever reads it use the same name. Compile-time constants are copied into each caller. The
 * plain vals live on the object and are computed once when it is first initialized, which is also
 * when the System.getProperty overrides are read.
 */
package gov.ca.lot.caLotteryApp

object Konstants {


    /**
     * One logo file name per game, eight in all, matching the eight game numbers below; the names
     * carry no directory part.
     */
    const val FILENAME_DAILY_3 = "game_logo_daily_3_horiz.png"
    const val FILENAME_DAILY_4 = "game_logo_daily_4_horiz.png"
    const val FILENAME_MEGA_BALL = "game_logo_mega_millions.png"
    const val FILENAME_DAILY_DERBY = "game_logo_daily_derby_horiz.png"
    const val FILENAME_FANTASY_5 = "game_logo_fantasy_5_horiz.png"
    const val FILENAME_POWER_BALL = "game_logo_powerball_horiz.png"
    const val FILENAME_SUPER_LOTTERY_PLUS = "game_logo_super_lotto_plus_horiz.png"
    const val FILENAME_HOT_SPOT = "game_logo_hot_spot_horiz.png"

    /**
     * Preference keys for the eight game logos, one per game. The string value, not the constant
     * name, is what gets stored, so editing a value here leaves entries saved under the old key
     * unreachable.
     */
    const val IMAGE_DAILY_DERBY_LOGO_PREF: String = "image_daily_derby_logo"
    const val IMAGE_SUPER_LOTTERY_PLUS_LOGO_PREF: String = "image_super_lottery_plus_logo"
    const val IMAGE_FANTASY_5_LOGO_PREF: String = "image_fantasy_5_logo"
    const val IMAGE_POWER_BALL_LOGO_PREF: String = "image_power_ball_logo"
    const val IMAGE_DAILY_4_LOGO_PREF: String = "image_daily_4_logo"
    const val IMAGE_HOT_SPOT_LOGO_PREF: String = "image_hot_spot_logo"
    const val IMAGE_MEGA_BALL_LOGO_PREF: String = "image_mega_ball_logo"
    const val IMAGE_DAILY_3_LOGO_PREF: String = "image_daily_3_logo"
    /**
     * Keys shared between the code that queues image work and the code that reads its input or
     * output; both sides must use these same constants, because a lookup under a different key
     * finds nothing.
     */
    const val IMAGE_MANIPULATION_WORK_NAME = "image_manipulation_work"
    const val KEY_IMAGE_URI = "KEY_IMAGE_URI"
    const val TAG_OUTPUT = "OUTPUT"
    const val OUTPUT_PATH = "blur_filter_outputs"

    const val PASSWORD_LENGTH = 6
    const val USERNAME_LENGTH = 6

    /**
     * ERROR_NOTHING_LOADED is -1, so it never collides with SUCCESS at 0 or with any of the
     * non-negative submission codes that follow.
     */
    const val ERROR_NOTHING_LOADED = -1  //When we are error and have nothing to show
    const val SUCCESS = 0

    //secondChance Submission Status
    const val CONNECTION_ERROR = 1
    /**
     * Submission statuses use the values 0 through 4 with no gaps and no repeats. DUPLICATE_TICKET
     * is written after SERVER_ERROR but holds 3, so checks must compare values rather than rely on
     * declaration order. SUBMISSION_SUCCESS shares 0 with SUCCESS, so a bare 0 does not tell which
     * set it came from.
     */
    const val INVALID_TICKET = 2
    const val SERVER_ERROR = 4
    const val DUPLICATE_TICKET = 3
    const val SUBMISSION_SUCCESS = 0
    const val scanner_timeout_msg = "Sorry, can't scan ticket."

    //Game Number
    const val GN_8_SUPER_LOTTERY_PLUS = 8
    /**
     * Game numbers are not contiguous (8 to 12, then 14, 15 and 22), so they serve as identifiers
     * to match against data rather than as positions; the display positions below supply the
     * order.
     */
    const val GN_9_DAILY_3 = 9
    const val GN_10_FANTASY_5 = 10
    const val GN_11_DAILY_DERBY = 11
    const val GN_12_POWER_BALL = 12
    const val GN_14_DAILY_4 = 14
    const val GN_15_MEGA_BALL = 15
    const val GN_22_HOT_SPOT = 22

    //Display postion for Games
    const val GN_12_DISPLAY_POS = 0
    /**
     * The eight DISPLAY_POS values are exactly 0 to 7, each used once, which matches
     * NUM_OF_GAMES_DISPLAY of 8. For example, game 12 takes slot 0 and game 22 takes slot 7.
     * Adding a game needs a new distinct position and a matching rise in that count to keep every
     * slot filled.
     */
    const val GN_15_DISPLAY_POS = 1
    const val GN_8_DISPLAY_POS = 2
    const val GN_10_DISPLAY_POS = 3
    const val GN_14_DISPLAY_POS = 4
    const val GN_9_DISPLAY_POS = 5
    const val GN_11_DISPLAY_POS = 6
    const val GN_22_DISPLAY_POS = 7

    //draw games
    const val NUM_OF_GAMES_DISPLAY = 8
    /**
     * The channel id must match the id the notification channel was registered with. When passed
     * to NotificationManager.notify, the fixed id of 1 makes each new post replace the previous
     * one instead of adding another.
     */
    const val CHANNEL_ID = "VERBOSE_NOTIFICATION"
    const val NOTIFICATION_ID = 1
    const val CHECK_X_SITE_ID = "35"


    //app release related
    const val isPROD = true // setting flag to prod
    /**
     * Both flags are compile-time constants, so any branch that tests them is settled when the app
     * is built; switching environments takes a rebuild rather than a runtime change.
     */
    const val isnotMajordev = true //dataService of testing code

    //KillSwitch
    const val KILL_SWITCH_WARNING = 1
    const val KILL_SWITCH_CRITICAL = 2

    /**
     * The JSON media type string, with no charset parameter attached.
     */
    const val CONTENT_TYPE = "application/json"

    /**
     * Declared as a Long so it can go straight to APIs that take milliseconds as Long; 3000L is
     * three seconds.
     */
    const val DELAY_TIME_MILLIS = 3000L
    const val METERS_PER_MILE = 1609
    /**
     * The default zoom of 13 sits above the floor of 11 set by MINIMUM_MAP_ZOOM, so starting at
     * the default never breaks the minimum; keep that order if either value changes.
     */
    const val DEFAULT_MAP_ZOOM=13
    const val MAP_PAN_DISTANCE=2
    const val MINIMUM_MAP_ZOOM=11
    /**
     * This is a plain val, not const, so it is not inlined; Java reads it through a static getter.
     */
    @JvmStatic val TIMER_TIME_OUT = 10000
    // Notification
    val NOTIFICATION_TITLE: CharSequence = "WorkRequest Starting"
    @JvmField
    val VERBOSE_NOTIFICATION_CHANNEL_NAME: CharSequence = "Verbose WorkManager Notifications"
    /**
     * Being a String, the description can stay a compile-time constant, unlike the two
     * CharSequence values above.
     */
    const val VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION =
        "Shows notifications whenever work starts"

    /**
     * These 2nd Chance messages are plain text, unlike the check-ticket messages further down,
     * which embed tags such as <br>.
     */
    const val secondChanceDataIntegrityUser =
            "In an effort to ensure 2nd Chance system data integrity, please sign in to your 2nd Chance account at www.calottery.com and confirm that your account information is correct."
    const val secondChanceInactiveUser =
            "We're Sorry! Your 2nd Chance account is currently inactive. Please visit CALottery.com to reactivate your account."
    const val second_chance_Session_Expired =
        "Your session has expired. Please sign in again."

    /**
     * Both identifiers are strings rather than numbers, so they are sent as text exactly as
     * written.
     */
    const val IGT_EX_SYSTEM_ID = "8"
    const val IGT_EX_CHANNEL_ID = "3"

    //preference keys
    const val RETAILER_LUCKY_FILTER_PREF = "retailer_lucky_filter"
    /**
     * Retailer map filter keys and the first-launch key follow the same storage rule as the logo
     * keys: the stored string is the key itself.
     */
    const val RETAILER_SCRATCHER_FILTER_PREF = "retailer_scratcher_filter"
    const val RETAILER_HOTSPOT_FILTER_PREF = "retailer_hotspot_filter"
    const val RETAILER_MAPSTYLE_FILTER_PREF = "retailer_mapstyle_filter"
    const val APP_FIRST_LAUNCH_PREF = "app_first_launch_by_version_code"

    // constant strings Networking
    const val IGT_X_METHOD_SUBMSSION = "X-Method"

    /**
     * These are header names only, with no value attached. "Authorization" is the standard HTTP
     * header name, so this string is the header key itself.
     */
    const val IGT_AUTHORIZATION_PREFIX = "Authorization"
    const val IGT_API_KEY: String = "YOUR_IGT_API_KEY"

    /**
     * Check-ticket messages are HTML fragments whose line breaks come from <br> tags. They need
     * HTML rendering, for example through Html.fromHtml, or the tags show up as literal text.
     */
    const val check_ticket_system_unavailable =
        "The system is currently unavailable. <br>Please try again later."
    const val check_ticket_not_winner =
        "This ticket is not a winner. <br> For more ways to win,<br>Enter 2nd Chance!"
    /**
     * check_ticket_winner and check_ticket_prefix_claim_with_value hold the same text and end in a
     * space, so an amount can be appended directly.
     */
    const val check_ticket_winner = "You have won "
    const val check_ticket_winner_ticket =
        "You have won a Free Ticket. <br>Visit a Lottery Retailer to claim."
    const val check_ticket_not_winner_yet =
        "This ticket is not a winner yet.<br> Draw(s) are still remaining!"
    const val check_ticket_results_not_in = "Results for this draw are not in yet.<br>Please try again later."

    /**
     * Built with + from literal pieces, which still counts as a compile-time constant, so const is
     * allowed; the <small> tag shrinks the footnote when rendered as HTML.
     */
    const val check_ticket_results_not_in_no_pay_yet= "Results for this draw are not in yet.<br>" +
            "  Please try again later.<br><br><small>*POWERBALL and MEGA Millions results are not available via Check-A-Ticket " +
            "until the morning after the draw.</small>"

    const val check_ticket_connot_process_scratchers = "This ticket cannot be processed. Please contact Lottery at 1-800-LOTTERY."
    const val check_ticket_game_closed = "This game has ended and<br> claiming period is over."
    /**
     * The prefix and a suffix wrap a prize amount. For example, prefix + "$50" +
     * check_ticket_suffix_claim_with_value gives "You have won $50<br> Please sign your ticket…",
     * and because the suffix opens with <br>, the instruction lands on its own line.
     */
    const val check_ticket_prefix_claim_with_value = "You have won "
    const val check_ticket_suffix_claim_with_value = "<br> Please sign your ticket and file a Claim Form.</a> "
    const val check_ticket_file_claim_form = "Please file a Claim Form.</a> !"
    const val check_ticket_visit_retailer_to_claim = "<br>Visit a Lottery Retailer to claim.</a>"
    const val check_ticket_file_claim_form_super_lotto_suffix = "and Enter 2nd Chance!</a>"
    const val check_ticket_suffix_claim_with_low_value = "<br> Visit a Lottery Retailer to claim.</a> "
    const val check_ticket_claim_center_stolen = "File a Claim Form.</a> "
    const val check_ticket_claim_no_value = "Please sign your ticket and file a Claim Form.</a> "
    const val check_ticket_not_winner_draw_games = "This ticket is not a winner."
    const val check_ticket_contact_lottery = "Please call Lottery at 1-800-LOTTERY."
    const val check_ticket_game_paid =
        "This ticket cannot be processed. Please contact Lottery at 1-800-LOTTERY."
    const val check_ticket_invalid_pack_see_retailer = "This ticket cannot be processed.<br> Please visit a Lottery Retailer."
    const val check_ticket_not_able_to_pay = " This ticket cannot be processed.<br> Please visit a Lottery Retailer."
    const val check_ticket_system_unavailable_time =
        "Check-A-Ticket is not available from 2:15 am to 5:30 am daily."
    const val check_ticket_blackListed =
        "We're sorry, our Check-A-Ticket system is currently unavailable. <br>Please try again later."
    /**
     * Holds the same sentence as errorStatusCodeDF further down; editing one does not update the
     * other.
     */
    const val check_ticket_system_unavailable_504 = "There was an issue with our system. We're sorry. Please try again."
    const val check_ticket_default_see_retailer = "This ticket cannot be processed.<br> Please visit a Lottery Retailer."
    const val verify_second_chance_default = "Oops, there seems to be a problem with your account! Please contact our Customer Service by calling 1-800-LOTTERY or emailing <a href='mailto:customerservice@calottery.com?Subject=Mobile-Android-Account-Issue'>CALOTTERY</a>"
    const val check_ticket_cancelled_ticket = "This ticket was cancelled."
    const val check_ticket_rate_limited="The Check-A-Ticket system could not process the request due to high demand. Please try again later."
    /**
     * The \n sequences become real newlines in the string, but HTML rendering treats them as
     * spaces, so only the heading, paragraph and break tags shape the layout. Concatenating
     * literals keeps this a const.
     */
    const val hotspotInfo = "<h1><b><u>Hot Spot Information</u></b></h1>\n" +
            "<p>Hot Spot results are available for the past 180 days.  Draws take place every 4 minutes between 6&nbsp;AM and 2\n \n" +
            "AM. </br ></br ></p>\n \n" +
            "<h3>Draw Results</h3>\n" +
            "<p>Use the <b>refresh icon</b> to see the most current Hot Spot draw results \n \n" +
            " or the <b>Draw # control</b> to search for a specific draw number.  Forward and back\n \n" +
            "controls can be used to view more draw results.</br ></br > </p>\n \n" +
            "<h3>Payout</h3>\n" +
            "<p>Bulls-eye prizes include both the Hot Spot and Bulls-eye Typical Prize Amounts.  Players must play Hot\n \n" +
            "Spot to play Bulls-eye.</br ></p>\n" +
            "<p>Hot Spot prize payouts come in two different forms: Typical Prize Pools (TPPs) (noted with an asterisk\n \n" +
            "*) and Typical Prize Amounts (TPAs). TPPs are shared equally among all winners, if there are multiple\n \n" +
            "winners, of that prize.  All other payouts are TPAs that are awarded to each winner to the extent supported\n \n" +
            "by available prize funds.</br ></p>"

    // base url & uids
    val majorbaseurlfortestGT =  "https://mobile-cat.calottery.com"
    /**
     * These environment URLs are plain vals with no System.getProperty lookup, so unlike the
     * entries below they cannot be redirected by a JVM property. The two API bases end in a slash,
     * so relative paths resolve beneath them instead of replacing their last segment.
     */
    val majorbaseurlfortestGT_Check =  "https://sit-draw-mobile.calottery.com"
    val majorbaseurlfortestDG =  "https://calservice-stg.calottery.com/api/v1.5/"
    val majorbaseurlfortestDG_Scale =  "https://scalecalservice-stg.calottery.com/api/v1.5/"
    /**
     * Each of these reads a JVM system property once, when the object is first initialized, and
     * falls back to the literal when the property is absent. Setting the property afterwards has
     * no effect because the result is stored in a val.
     */
    @JvmStatic val gtechURL_check_ticket = System.getProperty("gtechURL_check_ticket", "https://draw-mobile.calottery.com")
    @JvmStatic val draw_games_base_url = System.getProperty("draw_games_base_url", "https://calservice.calottery.com/api/v1.5/")
    @JvmStatic val hotspot_games_base_url = System.getProperty("hotspot_games_base_url", "https://scalecalservice.calottery.com/api/v1.5/")
    @JvmStatic var gtechURL = System.getProperty("gtechURL", "https://cslpdmobile.calottery.com")

    // defaults for remote config
    const val remoteConfigDefault_checkATicketMaintenanceTimes = """{   "checkATicketMaintenanceTimes": [     {       "startTime": "10:15",       "endTime": "13:30",       "message": "Check-A-Ticket is not available from 2:15am - 5:30am daily."     }   ] }"""
    /**
     * The remote-config defaults here are JSON held in raw triple-quoted strings, so inner double
     * quotes need no escaping and no escape sequences are processed; this one maps two named keys
     * under a single vanity-urls object.
     */
    const val remoteConfigDefault_vanityURLs = """{   "vanity-urls": {     "responsible-help": "https://www.calottery.com/responsible",     "responsible-play": "https://www.calottery.com/pghelp"        } }"""

    /**
     * The maintenance default bundles message, title and start and end times, with the times kept
     * as "yyyy-MM-dd HH:mm" strings that the reader has to parse.
     */
    const val remoteConfigDefault_maintenanceMessage = """{   "maintenanceMessage": {     "message": "Our 2nd Chance system will be undergoing maintenance on Monday, June 18th, between 2:00 a.m. and 6:00 a.m.  You may experience an interruption in service during these hours. We apologize for the inconvenience.",     "startTime": "2018-06-20 18:00",     "endTime": "2018-06-20 19:00",     "title": "Notice!"   } }"""
    /**
     * Each of the four names in active-promotions appears once as a gameName in promo-templates,
     * and all four templates share one drawId. The desc-text holds the literal token #numOfEntry#.
     * "$7,000" stays literal in this raw string because a $ followed by a digit does not start a
     * Kotlin template.
     */
    const val remoteConfigDefault_promotions = """{   "active-promotions": [     "Ultimate 7's (1369)",     "Mega 7's (1368)",     "Super 7's (1367)",     "Winning 7's (1366)"   ],   "promo-templates": [     {       "gameName": "Ultimate 7's (1369)",       "drawId": 1935400510528264,       "header-line": "Win 7,000!",       "desc-text": "<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance Bonus Draw in which you could win $7,000!</b>",       "link-action": "webview",       "buttons": [         {           "title": "Details Here!",           "link": "https://calottery.page.link/mobilePromo"         }       ]     },     {       "gameName": "Mega 7's (1368)",       "drawId": 1935400510528264,       "header-line": "Win 7,000!",       "desc-text": "<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance Bonus Draw in which you could win $7,000!</b>",       "link-action": "webview",       "buttons": [         {           "title": "Details Here!",           "link": "https://calottery.page.link/mobilePromo"         }       ]     },     {       "gameName": "Super 7's (1367)",       "drawId": 1935400510528264,       "header-line": "Win 7,000!",       "desc-text": "<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance Bonus Draw in which you could win $7,000!</b>",       "link-action": "webview",       "buttons": [         {           "title": "Details Here!",           "link": "https://calottery.page.link/mobilePromo"         }       ]     },     {       "gameName": "Winning 7's (1366)",       "drawId": 1935400510528264,       "header-line": "Win 7,000!",       "desc-text": "<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance Bonus Draw in which you could win $7,000!</b>",       "link-action": "webview",       "buttons": [         {           "title": "Details Here!",           "link": "https://calottery.page.link/mobilePromo"         }       ]     }   ] }"""
    val url_promotion_pws = "https://www.calottery.com/mobilepromo"
    /**
     * url_meta_data_api follows the same override rule as the other property-backed URLs;
     * url_promotion_pws above has no such lookup.
     */
    @JvmStatic val url_meta_data_api = System.getProperty("url_meta_data_api", "https://p-di-mobilemetadataapi-fna3dxe3epddcrfh.z01.azurefd.net")

    /**
     * Scalar remote-config defaults need no JSON: an Int indicator of 0 here and three false
     * review flags below.
     */
    const val remoteConfigDefault_promotions_indicator = 0

    const val remoteConfigDefault_reviewAudience1 = false

    const val remoteConfigDefault_reviewAudience2 = false

    const val remoteConfigDefault_reviewAudience3 = false

    const val remoteConfigDefault_promo_presentor = ""

    /**
     * Unlike the raw strings above, this is a regular string. Every inner quote is escaped as \",
     * and each \\n becomes backslash-n, which a JSON parser then reads as a newline inside
     * full_address. It is an array of nine objects, and their ten-digit phone values exceed Int's
     * maximum of 2147483647, so they only fit a Long or a floating type.
     */
    const val remoteConfigDefault_locations: String = "[{\"name\":\"Richmond\",\"phone\":5108068960,\"full_address\":\"618 South 8th Street, Suite 300A\\nRichmond, CA 94804\",\"lat\":37.923893,\"long\":-122.361524,\"address\":\"618 South 8th Street, Suite 300A\",\"city\":\"Richmond\",\"state\":\"CA\",\"zip\":\"94804\"},{\"name\":\"Sacramento\",\"phone\":9168300292,\"full_address\":\"4106 East Commerce Way\\nSacramento, CA 95834\",\"lat\":38.645549,\"long\":-121.518896,\"address\":\"4106 East Commerce Way\",\"city\":\"Sacramento\",\"state\":\"CA\",\"zip\":\"95834\"},{\"name\":\"East Bay\",\"phone\":5106704630,\"full_address\":\"2489 Industrial Parkway West\\nHayward, CA 94545\",\"lat\":37.6181602478027,\"long\":-122.086463928223,\"address\":\"2489 Industrial Parkway West\",\"city\":\"Hayward\",\"state\":\"CA\",\"zip\":\"94545\"},{\"name\":\"Fresno\",\"phone\":5594492430,\"full_address\":\"7620 N. Del Mar AVE\\nFresno, CA 93711\",\"lat\":36.8487861,\"long\":-119.7964449,\"address\":\"7620 N. Del Mar AVE\",\"city\":\"Fresno\",\"state\":\"CA\",\"zip\":\"93711\"},{\"name\":\"Chatsworth\",\"phone\":8189015006,\"full_address\":\"9710 Topanga Canyon Blvd\\nChatsworth, CA 91311\",\"lat\":34.24654,\"long\":-118.6065,\"address\":\"9710 Topanga Canyon Blvd\",\"city\":\"Chatsworth\",\"state\":\"CA\",\"zip\":\"91311\"},{\"name\":\"Rancho Cucamonga\",\"phone\":9098036232,\"full_address\":\"11138 Elm Avenue\\nRancho Cucamonga, CA 91730\",\"lat\":34.112852,\"long\":-117.565797,\"address\":\"11138 Elm Avenue\",\"city\":\"Rancho Cucamonga\",\"state\":\"CA\",\"zip\":\"91730\"},{\"name\":\"Santa Fe Springs\",\"phone\":5627773434,\"full_address\":\"9807 Bell Ranch Drive\\nSanta Fe Springs, CA 90670\",\"lat\":33.949622,\"long\":-118.064381,\"address\":\"9807 Bell Ranch Drive\",\"city\":\"Santa Fe Springs\",\"state\":\"CA\",\"zip\":\"90670\"},{\"name\":\"Costa Mesa\",\"phone\":7147164076,\"full_address\":\"235 East Baker Street\\nCosta Mesa, CA 92626\",\"lat\":33.680118,\"long\":-117.884191,\"address\":\"235 East Baker Street\",\"city\":\"Costa Mesa\",\"state\":\"CA\",\"zip\":\"92626\"},{\"name\":\"San Diego\",\"phone\":8584921700,\"full_address\":\"5656 Ruffin Road\\nSan Diego, CA 92123\",\"lat\":32.8370464593172,\"long\":-117.126765623689,\"address\":\"5656 Ruffin Road\",\"city\":\"San Diego\",\"state\":\"CA\",\"zip\":\"92123\"}]"
    /**
     * A bare timestamp in the same "yyyy-MM-dd HH:mm" layout as the maintenance and webview-block
     * defaults, with no JSON wrapping.
     */
    const val remoteConfigDefault_reauthentication = """2018-05-04 08:00"""
    /**
     * Each appKill entry pairs a numeric platform and killType with a build written as a JSON
     * string, not a number; the default lists two entries for platform 0 and two for platform 1.
     */
    const val remoteConfigDefault_app_Kill = """{"appKill":[{"platform":0,"build":"127","killType":1},{"platform":0,"build":"98","killType":3},{"platform":1,"build":"96","killType":1},{"platform":1,"build":"79","killType":3}]}"""
    /**
     * Two timestamps in the shared layout, written as an escaped regular string rather than a raw
     * one.
     */
    const val remoteConfigDefault_webview_block = "{\"webviewStart\":\"2021-04-22 19:11\",\"webviewEnd\":\"2021-04-27 22:22\"}"

    /**
     * Both how-to-scan defaults wrap their fields in one top-level key named after the setting;
     * the 2nd Chance variant below splits its text into desc-text1 and desc-text2.
     */
    const val remoteConfigDefault_howToScanCheckATicket = """{"howToScanCheckATicket":{"desc-text":"On Scratchers® tickets, the unique barcode is located in different locations on the FRONT of each ticket. On all Draw games the barcode is on the front of the ticket, see examples below","video-url":"https://www.youtube.com/watch?v=KzKYKGb4C6c"}}"""

    const val remoteConfigDefault_howToScan2ndChance = """{"howToScan2ndChance":{"desc-text1":"On Scratchers® tickets, the unique barcode is located in different locations on the FRONT of each ticket. On all Draw games the barcode is on the front of the ticket, see examples below","desc-text2":"Only non-winning scratchers with the 2nd Chance logo on the back, any SuperLotto Plus tickets, and Fantasy 5 tickets (over $5 purchase price) qualify for 2nd Chance entries.","video-url":"https://www.youtube.com/watch?v=b_9xjpVljtM&t=13s"}}"""
    /**
     * An HTML fragment rather than JSON, with inline styles for color and size. Its dollar amounts
     * stay literal for the same reason as in the promotions default.
     */
    const val remoteConfigDefault_claim = """<p> <h2 style="text-align: center"> <span style="color: #33b5e5;">Congratulations !</span> <span style="font-size: 12pt;font-style: italic"><br>First things first, be sure to sign the back of your ticket! </span> </h2> <span > <h4 style="text-align: center; font-weight: normal"> If your prize is <span style="color: #33b5e5; font-size: 20pt"> <strong>$599</strong> </span> <span style="color: #33b5e5; font-size: 15pt"> or less </span> , just take your winning ticket to Lottery Retailer and the clerk will hand you cash on the spot. <br /> It&rsquo;s that easy! <br/> <br /> If your prize is <span style="color: #33b5e5;font-size: 20pt"> <strong>$600</strong> </span> <span style="color: #33b5e5;font-size: 15pt"> or more </span> , fill out a Winner Claim Form and take it to one of the Lottery District Offices listed below, or mail it along with your signed winning ticket to: <h4 style="text-align: center"> California Lottery <br /> 730 North 10th Street <br /> Sacramento, CA 95811 <br /> ATTN: Prize Payments<br /> <b> </h4> </span> </p>"""
    /**
     * The gameId values 12, 15, 8, 10, 14, 9 and 11 match the GN_ constants, leaving 22 without an
     * entry. Every dayOfWeek lies in 0 to 6, and game 9 lists fourteen drawTimes, two for each of
     * the seven days, with times as "HH:mm" strings.
     */
    const val remoteConfigDefault_howtoplayinfo = """{"games":[{"gameId":12,"message":"Draws take place every Monday, Wednesday and Saturday after draw entry closes at 7:00 p.m.","drawTimes":[{"dayOfWeek":0,"time":"03:00"},{"dayOfWeek":2,"time":"03:00"},{"dayOfWeek":4,"time":"03:00"}]},{"gameId":15,"message":"Draws take place every Tuesday and Friday after draw entry closes at 7:45 p.m.","drawTimes":[{"dayOfWeek":3,"time":"03:45"},{"dayOfWeek":6,"time":"03:45"}]},{"gameId":8,"message":"Draws take place every Wednesday and Saturday after draw entry closes at 7:45 p.m.","drawTimes":[{"dayOfWeek":0,"time":"03:45"},{"dayOfWeek":4,"time":"03:45"}]},{"gameId":10,"message":"Draws take place every day after draw entry closes at 6:30 p.m.","drawTimes":[{"dayOfWeek":0,"time":"02:30"},{"dayOfWeek":1,"time":"02:30"},{"dayOfWeek":2,"time":"02:30"},{"dayOfWeek":3,"time":"02:30"},{"dayOfWeek":4,"time":"02:30"},{"dayOfWeek":5,"time":"02:30"},{"dayOfWeek":6,"time":"02:30"}]},{"gameId":14,"message":"Draws take place every day after draw entry closes at 6:30 p.m.","drawTimes":[{"dayOfWeek":0,"time":"02:30"},{"dayOfWeek":1,"time":"02:30"},{"dayOfWeek":2,"time":"02:30"},{"dayOfWeek":3,"time":"02:30"},{"dayOfWeek":4,"time":"02:30"},{"dayOfWeek":5,"time":"02:30"},{"dayOfWeek":6,"time":"02:30"}]},{"gameId":9,"message":"Draws take place twice a day after draw entry closes at 1:00 p.m. and 6:30 p.m.","drawTimes":[{"dayOfWeek":0,"time":"02:30"},{"dayOfWeek":1,"time":"02:30"},{"dayOfWeek":2,"time":"02:30"},{"dayOfWeek":3,"time":"02:30"},{"dayOfWeek":4,"time":"02:30"},{"dayOfWeek":5,"time":"02:30"},{"dayOfWeek":6,"time":"02:30"},{"dayOfWeek":0,"time":"21:00"},{"dayOfWeek":1,"time":"21:00"},{"dayOfWeek":2,"time":"21:00"},{"dayOfWeek":3,"time":"21:00"},{"dayOfWeek":4,"time":"21:00"},{"dayOfWeek":5,"time":"21:00"},{"dayOfWeek":6,"time":"21:00"}]},{"gameId":11,"message":"Draws take place every day after draw entry closes at 6:30 p.m.","drawTimes":[{"dayOfWeek":0,"time":"02:30"},{"dayOfWeek":1,"time":"02:30"},{"dayOfWeek":2,"time":"02:30"},{"dayOfWeek":3,"time":"02:30"},{"dayOfWeek":4,"time":"02:30"},{"dayOfWeek":5,"time":"02:30"},{"dayOfWeek":6,"time":"02:30"}]}]}"""
    /**
     * Both this text and RESPONSIBLE_GAMING are HTML. The tel: and web anchors in the latter only
     * become tappable if the view that renders them handles links.
     */
    const val legalMessageHTML="By using the CA Lottery mobile app, you are agreeing to the Terms of Service and Privacy Policy; these policies can be found in the About section of the app.<br><br>Although every effort is made to ensure the accuracy of the winning number and Check-A-Ticket information in the CA Lottery mobile app, mistakes can occur. Please be sure to review your tickets when using the Check-A-Ticket function and to refresh your app and look for the draw date when viewing winning numbers. In the event of any discrepancies, California state law and California Lottery regulations prevail. It is your responsibility to evaluate the accuracy of the information provided by the CA Lottery mobile app and confirm that your ticket is or is not a winner. Under no circumstance will the California Lottery be liable for any loss or damage caused by your reliance on the information provided by the CA Lottery mobile app.<br><br>Complete game information and prize claiming instructions are available at www.calottery.com and all California Lottery Retailers. State law prohibits the sale of a Lottery ticket or the payment of a prize to a person under 18 years of age. Tickets failing validation are void.<br><br>All California Lottery game tickets, transactions, claims and prize payments are subject to California State law and the California State Lottery rules and regulations. By participating, players agree to comply with all laws and Lottery rules and regulations."
    const val RESPONSIBLE_GAMING =
        "Responsible Gaming is, and will continue to be, a fundamental value and priority for the California Lottery. It governs daily operations, business practices, and decision making. Throughout the organization the California Lottery has put in place policies and safeguards that are intended to reduce and prevent problem gambling. <br /><br /> The Lottery partially funds the <a href='tel:1-800-426-2537'>1-800-GAMBLER</a> helpline that in turn provides callers with free treatment services provided by the California Office of Problem Gambling.<br /><br />Learn More:<br /><br /><a href='https://calottery.com/responsible'>Play Responsibly<br /></a><br /><a href='https://calottery.com/pghelp'>Problem Gambling Help<br /><br /></a>"

    /**
     * A regular escaped string holding JSON with a shouldShow flag and an elements list. Each
     * element has a type of title or action, text that is itself HTML, a url and a numeric size.
     */
    const val emergencyBanners="{  \"shouldShow\": true,  \"elements\": [    {      \"type\": \"title\",      \"text\": \"<u><font color=#3333FF>Statewide COVID-19 Information</font></u>\",      \"url\": \"https://www.covid19.ca.gov/\",      \"size\": 22    },    {      \"type\": \"action\",      \"text\": \"<u><font color=#3333FF>Lottery Updates</font></u>\",      \"url\": \"https://www.calottery.com/lottery-updates\",      \"size\": 22    }  ]}"
    val url_newest_scratchers_pws = "https://calottery.com/new-scratchers-app"
    /**
     * The two dialog tags are compared as strings, so callers must use these exact spellings,
     * including case.
     */
    const val dialogActionSimple="Simple"
    const val dialogActionPromo="Promo"

    /**
     * errorStatusCodeDFDG warns that the shown data may be out of date, while errorStatusCodeDF is
     * the generic retry message.
     */
    const val errorStatusCodeDFDG="Updates could not be processed at this time and information provided by this app may be out of date. Please try again later."
    const val errorStatusCodeDF = "There was an issue with our system. We're sorry. Please try again."

    @JvmStatic val retailers_base_url = System.getProperty("retailers_base_url", "https://scalecalservice.calottery.com/api/")
    @JvmStatic val base_url_pws = "https://www.calottery.com/"

    /**
     * Cache names carry neither a directory nor an extension.
     */
    const val RETAILER_CACHE_FILENAME = "retailerCache"
    const val DRAW_GAME_CACHE_FILENAME = "drawGameCache"

    @JvmStatic val base_url_pws_faq = "https://www.calottery.com/"
    val base_url_pws_csr = "https://www.californialottery.com/"
    const val draws_count = 22
}
