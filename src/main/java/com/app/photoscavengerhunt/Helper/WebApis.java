/*
 * Builds the server endpoint URLs once, when the class is first loaded, from the photo.server
 * system property plus a fixed path. Every endpoint except Stripe_Payment is BaseURL plus a PHP
 * file name, so changing BaseURL moves all of them together.
 */
package com.app.photoscavengerhunt.Helper;

public class WebApis {
    // -Dphoto.server names another server's base, such as the stand-in's in stubs/
    public static String BaseURL = System.getProperty("photo.server", "https://api-host.example/photo/") + "api/";

    /**
     * With photo.server set to "X/", this resolves to "X/api/login.php". The property must be set
     * before WebApis is first touched, because these fields are computed at class load and later
     * changes to the property are not seen.
     */
    public static String Login = BaseURL + "login.php";

    public static String forget_password = BaseURL +"forget_password.php";

    public static String Register = BaseURL +"add_user.php";

    public static String Register_PhotoGrapher = BaseURL +"add_photographer.php";

    public static String Amount = BaseURL +"amount.php";

    public static String Payment_Info = BaseURL +"payment_info.php";

    public static String EventList = BaseURL +"event_list.php";

    public static String TeamList = BaseURL +"team_list.php";

    public static String ScoreBoard = BaseURL +"scoreboard.php";

    public static String Winner = BaseURL +"winners_list.php";

    public static String Invite_user = BaseURL +"invite_user.php";

    public static String Privacy_Policy = BaseURL +"privacy_polacy.php";

    public static String Help = BaseURL +"help.php";

    public static String ActivityList = BaseURL +"activity_list.php";

    public static String Rules = BaseURL +"rules.php";

    public static String Tutorial = BaseURL +"tutorial.php";

    public static String TermCond = BaseURL +"term_condition.php";

    public static String PointCount = BaseURL +"total_pointsbyUserIid.php";

    public static String Logout = BaseURL +"logout.php";

    public static String EventApply = BaseURL + "event_apply.php";

    public static String AboutUs = BaseURL +"about_us.php";

   /**
    * Reads photo.server directly rather than through BaseURL, so this path sits under "stripe/"
    * beside "api/", not inside it.
    */
   public static String Stripe_Payment = System.getProperty("photo.server", "https://api-host.example/photo/") + "stripe/stripe.php";


    public static String Make_Payment = BaseURL +"make_payment.php";
}
