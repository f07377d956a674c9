package com.jf.kdbpro.util;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.NorroVanApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money amounts (yuan) as text. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    /** "12.5" gives "12.50", "3" gives "3.00" (half up); null or blank gives "0.00"; text that is no number is kept. */
    public static String formatAmount(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return "0.00";
        }
        try {
            // Ties round away from zero: "1.005" gives "1.01", "-1.005" gives "-1.01". The trimmed
            // text is parsed.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Returned untrimmed, as the caller passed it.
            return amount;
        }
    }

    /** Parts of bank names and the drawable (named after the bank's initials) of each bank's icon. */
    private static final String[][] BANK_ICONS = {
            {"工商", "gsyh"}, {"农业", "nyyh"}, {"建设", "jsyh"}, {"中国银行", "zgyh"}, {"交通", "jtyh"},
            {"招商", "zsyh"}, {"民生", "msyh"}, {"兴业", "xyyh"}, {"浦发", "pfyh"}, {"浦东发展", "pfyh"},
            {"广发", "gfyh"}, {"广东发展", "gfyh"}, {"中信", "zxyh"}, {"光大", "gdyh"}, {"华夏", "hxyh"},
            {"平安", "payh"}, {"邮政", "yzcx"}, {"邮储", "yzcx"}, {"北京银行", "bjyh"}, {"上海银行", "shyh"},
    };

    /** The icon of the bank named bankName; the UnionPay mark for other banks or when its art is absent. */
    public static int bankIconResource(String bankName) {
        if (bankName != null) {
            for (String[] bank : BANK_ICONS) {
                // The first match wins, so order matters: "中国农业银行" hits "农业" before "中国银行" and
                // gets nyyh.
                if (bankName.contains(bank[0])) {
                    NorroVanApplication app = NorroVanApplication.getInstance();
                    // getIdentifier gives 0 when no drawable has that name.
                    int id = app.getResources().getIdentifier(bank[1], "drawable", app.getPackageName());
                    if (id != 0) {
                        return id;
                    }
                    // A matched bank without art takes the UnionPay mark; later entries are not
                    // tried.
                    break;
                }
            }
        }
        return R.drawable.icon_unionpay_small;
    }
}
