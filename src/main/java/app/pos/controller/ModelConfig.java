package app.pos.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection settings as "key=value" pairs joined by ';'. For the audio link they carry the
 * modem settings that sendConfigCommand sends (leadingnumber, npacklen, nfudu, termtype); for the
 * other links the setting is the reader's address.
 */
public class ModelConfig {
    /** Audio defaults in the order npacklen, nfudu, termtype, leadingnumber. */
    public static int[] defaults = {0, 0, 0, 20};

    /** The default audio settings of this phone. */
    public static String connectInfo() {
        // With the default values this gives "npacklen=0;nfudu=0;termtype=0;leadingnumber=20".
        return "npacklen=" + defaults[0] + ";nfudu=" + defaults[1] + ";termtype=" + defaults[2]
                + ";leadingnumber=" + defaults[3];
    }

    /** The caller's settings, or the defaults when it gives none. */
    public static String connectInfo(String cfg) {
        // An empty string counts as absent, the same as null.
        return (cfg == null || cfg.isEmpty()) ? connectInfo() : cfg;
    }

    /** Splits "a=1;b=2" into its pairs; parts without '=' are skipped. */
    public static Map<String, String> parse(String cfg) {
        Map<String, String> map = new HashMap<>();
        if (cfg == null)
            return map;
        for (String part : cfg.split(";")) {
            // Only the first '=' splits, so a value may itself contain '='.
            int eq = part.indexOf('=');
            // eq > 0 also drops parts with an empty key such as "=5". A repeated key keeps its
            // last value.
            if (eq > 0)
                map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return map;
    }
}
