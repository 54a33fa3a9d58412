/*
 * Holds one gift bag's details and its prices per pay method, filled in field by field through
 * setters.
 */
package com.bravalio.platform.android.newpay.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * A gift bag and its prices, keyed by payment_unique_id.
 */
public class Giftbag {
    private String giftbagId = "";
    private String giftbagName = "";
    private String giftbagDescription = "";
    private String giftbagType = "";
    /**
     * Maps payment_unique_id to the bag's Currency prices for that method; unlike the string
     * fields it has no default and stays null until setPayMethodList runs.
     */
    private Map<String, ArrayList<Currency>> payMethodList;

    public void setGiftbagId(String giftbagId) {
        this.giftbagId = giftbagId;
    }

    public String getGiftbagName() {
        return giftbagName;
    }

    public void setGiftbagName(String giftbagName) {
        this.giftbagName = giftbagName;
    }

    public void setGiftbagDescription(String giftbagDescription) {
        this.giftbagDescription = giftbagDescription;
    }

    public void setGiftbagType(String giftbagType) {
        this.giftbagType = giftbagType;
    }

    public Map<String, ArrayList<Currency>> getPayMethodList() {
        return payMethodList;
    }

    public void setPayMethodList(Map<String, ArrayList<Currency>> payMethodList) {
        this.payMethodList = payMethodList;
    }
}
