import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class HTTPprefixer {

    private HTTPprefixer() { }

    /********************************************
    * Attempts to fix a URL that may be missing
    * its HTTP protocol prefix. If it detects three
    * or more successive tags separated by periods,
    * it adds "http://" to the start.
    *
    * Otherwise, simply returns the string unaltered.
    *********************************************/

    public static String fixURL(String str) {

        StringTokenizer sToken;
        String token;
        int nTokens, i;
        boolean forget;

        forget = false;
        nTokens = -1;
        sToken = new StringTokenizer(str, ".");
        if (sToken.countTokens() < 3) {
            // ignore strings less than three tokens.
            forget = true;
        }

        // Only the first two parts are checked for letters and digits; any later part, such as a
        // path after the domain, may contain any characters.
        while (forget == false) {
            try {
                token = sToken.nextToken();
            } catch (NoSuchElementException nse) {
                break;
            }
            nTokens++;
            if (nTokens == 0 || nTokens == 1) {
                // first two tags must be alphanumeric
                for (i=0; i < token.length(); i++) {
                    if (!Character.isLetterOrDigit(token.charAt(i))) {
                        forget = true;
                        break;
                    }
                }
            }
        }
        if (!forget) {
            str = "http://" + str;
        }
        return str;
    }
}
