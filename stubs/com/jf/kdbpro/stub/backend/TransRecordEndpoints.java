/*
 * Part of the backend replacement (see BackendServer): the merchant's transaction records. Lists
 * Account.transactions (QR orders made by QrPayEndpoints, POS payments the card network recorded through
 * BackendServer.recordPosPayment) filtered by the request's dates, type and statuses, a page at a time;
 * answers one transaction; draws the sales slip of a successful POS payment from its data (a PNG).
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static com.jf.kdbpro.stub.backend.BackendServer.str;

final class TransRecordEndpoints {
    /** A 3x5 pixel font: each glyph's 15 bits, row by row from the top, left pixel first. */
    private static final String FONT = " 0111101101101111 1010110010010111 2111001111100111 3111001111001111 4101101111001001"
            + " 5111100111001111 6111100111101111 7111001001001001 8111101111101111 9111101111001111 A010101111101101"
            + " B110101110101110 C011100100100011 D110101101101110 E111100110100111 F111100110100100 G011100101101011"
            + " H101101111101101 I111010010010111 K101101110101101 L100100100100111 M101111111101101 N110101101101101"
            + " O010101101101010 P110101110100100 R110101110101101 S011100010001110 T111010010010010 U101101101101111"
            + " V101101101101010 W101101111111101 X101101010101101 Y101101010010010 .000000000000010 :000010000010000"
            + " -000000111000000 *000101010101000 /001001010100100";
    private static final int SCALE = 3;
    private static final int WIDTH = 384;
    private static final SecureRandom RANDOM = new SecureRandom();

    private TransRecordEndpoints() {
    }

    /**
     * The card network records a POS card payment of the merchant on transDate (yyyyMMdd): approved (respCode "00": it
     * settles to the wallet as recordPayment does, 待提现) or declined with respCode/respDesc. Returns its record.
     */
    static JsonObject recordPosPayment(BackendServer.Account account, String transDate, String amount, String cardNo, String respCode, String respDesc) {
        boolean approved = BackendServer.CODE_OK.equals(respCode);
        BigDecimal yuan = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
        WalletEndpoints.Settlement st = approved ? WalletEndpoints.recordPayment(account, "020000", amount, cardNo) : null;
        long serial = 100000 + RANDOM.nextInt(900000);
        JsonObject t = new JsonObject();
        t.addProperty("id", st != null ? st.channelTransId : UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("transFlag", "pos");
        t.addProperty("transCode", "020000");
        t.addProperty("transName", "消费");
        t.addProperty("payType", "0");
        t.addProperty("amount", yuan.toPlainString());
        t.addProperty("transAmount", yuan.toPlainString());
        t.addProperty("settleAmount", st != null ? st.settleAmount.toPlainString() : "0.00");
        t.addProperty("cardNo", cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4));
        t.addProperty("respCode", respCode);
        t.addProperty("respDesc", respDesc);
        t.addProperty("respId", transDate + serial);
        t.addProperty("rrn", st != null ? st.rrn : String.format("%06d%06d", RANDOM.nextInt(1000000), serial));
        t.addProperty("traceNo", String.valueOf(serial));
        t.addProperty("batchNo", "000001");
        t.addProperty("authCode", approved ? String.format("%06d", RANDOM.nextInt(1000000)) : "");
        t.addProperty("transDate", transDate);
        t.addProperty("transTime", new SimpleDateFormat("HHmmss", Locale.ROOT).format(new Date()));
        t.addProperty("validFlag", "0");
        t.addProperty("settleStatus", approved ? "3" : "10");
        t.addProperty("authStatus", "0");
        t.addProperty("merchId", str(account.merchant, "merchId"));
        t.addProperty("merchName", str(account.merchant, "merchName"));
        t.addProperty("termId", str(account.merchant, "termId"));
        account.transactions.add(0, t);
        return t;
    }

    static void register(BackendServer s) {
        s.on("transactionList", TransRecordEndpoints::transactionList);
        s.on("doSingleTransactionInfo", r -> find(BackendServer.session(r), r.get("rrn"), r.get("transDate")));
        s.on("salePageSel", r -> {
            JsonObject t = find(BackendServer.session(r), r.get("rrn"), r.get("transDate"));
            if (!"pos".equals(t.get("transFlag").getAsString()) || !"00".equals(t.get("respCode").getAsString())) {
                throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "该交易无签购单");
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("salePageImg", Base64.getEncoder().encodeToString(slip(t)));
            return ticket;
        });
    }

    /** The page pageNo (of pageSize) of the records of transType between the two dates, newest first, with the statuses asked. */
    private static JsonElement transactionList(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account account = BackendServer.session(r);
        String from = r.get("transDateStart").replace("-", ""), to = r.get("transDateEnd").replace("-", "");
        String status = r.get("transStatus"), settle = r.get("settleStatus");
        int pageNo, pageSize;
        try {
            pageNo = Integer.parseInt(r.get("pageNo"));
            pageSize = Integer.parseInt(r.get("pageSize"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "分页参数错误");
        }
        List<JsonObject> found = account.transactions.stream()
                .filter(t -> r.get("transType").equals(t.get("transFlag").getAsString()))
                .filter(t -> t.get("transDate").getAsString().compareTo(from) >= 0 && t.get("transDate").getAsString().compareTo(to) <= 0)
                .filter(t -> status.isEmpty() || status.equals("00".equals(t.get("respCode").getAsString()) ? "1" : "2"))
                .filter(t -> settle.isEmpty() || settle.equals(t.get("settleStatus").getAsString()))
                .sorted(Comparator.comparing((JsonObject t) -> t.get("transDate").getAsString() + t.get("transTime").getAsString()).reversed())
                .collect(Collectors.toList());
        JsonArray page = new JsonArray();
        found.stream().skip((long) Math.max(pageNo - 1, 0) * pageSize).limit(pageSize).forEach(page::add);
        return page;
    }

    private static JsonObject find(BackendServer.Account account, String rrn, String transDate) throws BackendServer.Refusal {
        for (JsonObject t : account.transactions) {
            if (t.get("rrn").getAsString().equals(rrn) && t.get("transDate").getAsString().equals(transDate)) {
                return t;
            }
        }
        throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "交易不存在");
    }

    /** The sales slip as a receipt printer would print it: the transaction's fields on a white strip, with a signature box. */
    static byte[] slip(JsonObject t) {
        String card = t.get("cardNo").getAsString();
        String d = t.get("transDate").getAsString(), h = t.get("transTime").getAsString();
        String[] lines = {"SALES SLIP", "", "MERCHANT NO:", str(t, "merchId"), "TERMINAL NO: " + str(t, "termId"),
                "CARD NO:", card, "TRANS TYPE: SALE", "BATCH NO: " + str(t, "batchNo"), "TRACE NO: " + str(t, "traceNo"),
                "AUTH NO: " + str(t, "authCode"), "REF NO: " + str(t, "rrn"),
                "DATE: " + d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6) + " "
                        + h.substring(0, 2) + ":" + h.substring(2, 4) + ":" + h.substring(4),
                "AMOUNT: RMB " + str(t, "amount"), "", "CARDHOLDER SIGNATURE:"};
        int lineHeight = 8 * SCALE;
        BufferedImage image = new BufferedImage(WIDTH, (lines.length + 6) * lineHeight, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, image.getWidth(), image.getHeight(), 0xffffff);
        for (int i = 0; i < lines.length; i++) {
            int x = SCALE * 4;
            for (char c : lines[i].toUpperCase().toCharArray()) {
                int at = FONT.indexOf(" " + c);
                String bits = at >= 0 ? FONT.substring(at + 2, at + 17) : "";
                for (int p = 0; p < bits.length(); p++) {
                    if (bits.charAt(p) == '1') {
                        fill(image, x + p % 3 * SCALE, lineHeight * (i + 1) + p / 3 * SCALE, SCALE, SCALE, 0);
                    }
                }
                x += 4 * SCALE;
            }
        }
        int top = lineHeight * (lines.length + 1);
        fill(image, SCALE * 4, top, WIDTH - SCALE * 8, 1, 0);
        fill(image, SCALE * 4, top + lineHeight * 4, WIDTH - SCALE * 8, 1, 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void fill(BufferedImage image, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                image.setRGB(i, j, rgb);
            }
        }
    }
}
