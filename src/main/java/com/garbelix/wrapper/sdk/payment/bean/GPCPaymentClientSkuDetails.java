/*
 * Turns product listings from several store SDKs into one price and description record. Each
 * constructor reads one source type (SkuDetails, ProductDetails, ProductVo, ProductInfo) and fills
 * the shared fields: display price, micro-unit price, currency, original price and title. For
 * ProductDetails, one-time products take the one-time offer price. Subscriptions take the price of
 * the first offer that has a single pricing phase, and every offer is also copied into
 * GPCPaymentClientOffer objects. Fields a source lacks stay null or 0.
 */
package com.garbelix.wrapper.sdk.payment.bean;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.garbelix.wrapper.util.LogUtils;
import com.huawei.hms.iap.entity.ProductInfo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.xiaomi.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GPCPaymentClientSkuDetails {

    private static final String TAG = "ClientSkuDetails";

    /**
     * Set by the caller for most sources. For ProductVo it is copied from the product's own type,
     * so there it equals type.
     */
    private String itemType;

    private String sku;
    private String type;
    private String price;
    /**
     * Price in millionths of the currency unit, so 1.5 is stored as 1500000.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String description;


    /**
     * Raw listing JSON. Only the ProductVo constructor copies real JSON; the ProductDetails
     * constructor stores a fixed text, and the other constructors leave it null.
     */
    private String json;
    /**
     * The price before any discount. Several constructors simply copy the current price into it.
     */
    private String originalPrice;
    private long originalPriceAmountMicros;

    /**
     * Filled only for subscription ProductDetails; null for every other source and for one-time
     * products.
     */
    private List<GPCPaymentClientOffer> offers;

    public GPCPaymentClientSkuDetails(){

    }

    /**
     * Reads a SkuDetails whose micro-unit amounts come as strings. Each amount is parsed on its
     * own, so one bad value leaves only that field at 0.
     */
    public GPCPaymentClientSkuDetails(String itemType, SkuDetails in) throws JSONException {

        this.itemType = itemType;

        this.sku = in.getSku();
        this.type = in.getType();
        this.price = in.getPrice();
        try {
            this.priceAmountMicros = Long.parseLong(in.getPriceAmountMicros());
        }catch (Exception e){
            LogUtils.e(TAG,"xiao mi SkuDetails priceAmountMicros",e);
        }
        this.priceCurrencyCode = in.getPriceCurrencyCode();
        this.originalPrice = in.getOriginalPrice();
        try {
            this.originalPriceAmountMicros = Long.parseLong(in.getOriginalPriceAmountMicros());
        }catch (Exception e){
            LogUtils.e(TAG,"xiao mi SkuDetails originalPriceAmountMicros",e);
        }

        this.title = in.getTitle();
        this.description = in.getDescription();

    }

    /**
     * Chooses how to read the price from the product type. INAPP reads the one-time offer, and any
     * other type is treated as a subscription. The product is logged at the end.
     */
    public GPCPaymentClientSkuDetails(String itemType, ProductDetails in) throws JSONException {

        this.itemType = itemType;

        this.sku = in.getProductId();
        this.type = in.getProductType();
        this.title = in.getTitle();
        this.description = in.getDescription();
        this.json = "v5 has not it";

        // Compared with TextUtils.equals, so a null type does not throw and falls to the
        // subscription branch.
        if(TextUtils.equals(this.type,BillingClient.ProductType.INAPP)) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = in.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                this.price = oneTimePurchaseOfferDetails.getFormattedPrice();
                this.priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                this.priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            }
            // The one-time offer has no separate original price, so the current price is copied.
            // If the offer is null, both stay null and 0.
            this.originalPrice = this.price;
            this.originalPriceAmountMicros = this.priceAmountMicros;
        }else{
            // If no offer has exactly one phase, every price field stays null or 0, but the offers
            // are still collected below.
            ProductDetails.PricingPhase pricingPhase = GetNormalPricingPhase(in);
            if(pricingPhase!=null){
                this.price = pricingPhase.getFormattedPrice();
                this.priceAmountMicros = pricingPhase.getPriceAmountMicros();
                this.priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                this.originalPrice = this.price;
                this.originalPriceAmountMicros = this.priceAmountMicros;
            }
            // Collects every offer, including multi-phase ones such as trial-then-regular, so
            // callers can see prices that the single-phase choice above skips.
            this.offers = GetSkuOffers(in);
        }
        // Runs after this.type is set, because logProductDetails branches on it.
        logProductDetails(in);

    }

    /**
     * Builds one GPCPaymentClientOffer per offer, keeping the source order, and one pricing phase
     * per source phase. It returns an empty list, never null, when there are no offers.
     */
    private List<GPCPaymentClientOffer> GetSkuOffers(ProductDetails in){
        List<GPCPaymentClientOffer> list = new ArrayList<>();
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = in.getSubscriptionOfferDetails();
        // A null or empty offer list skips the loop, so the result is the empty list.
        if (subscriptionOfferDetailsList != null && subscriptionOfferDetailsList.size() > 0) {
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                GPCPaymentClientOffer gpcPaymentClientOffer = new GPCPaymentClientOffer();
                gpcPaymentClientOffer.setOfferToken(subscriptionOfferDetails.getOfferToken());
                gpcPaymentClientOffer.setOfferTags(subscriptionOfferDetails.getOfferTags());
                List<GPCPaymentClientPricingPhase> pricingPhaseList = new ArrayList<>();
                // The list is attached before it is filled. Phases added later in the loop appear
                // on the same list object the offer holds.
                gpcPaymentClientOffer.setPricingPhases(pricingPhaseList);
                ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
                if(pricingPhases!=null
                        && pricingPhases.getPricingPhaseList()!=null
                        && pricingPhases.getPricingPhaseList().size()>0){
                    for (ProductDetails.PricingPhase pricingPhase : pricingPhases.getPricingPhaseList()){
                        GPCPaymentClientPricingPhase gpcPaymentClientPricingPhase = new GPCPaymentClientPricingPhase(pricingPhase.getFormattedPrice(),pricingPhase.getPriceAmountMicros(),pricingPhase.getPriceCurrencyCode(),pricingPhase.getBillingPeriod(),pricingPhase.getBillingCycleCount(),pricingPhase.getRecurrenceMode());
                        pricingPhaseList.add(gpcPaymentClientPricingPhase);
                    }

                }
                list.add(gpcPaymentClientOffer);
            }

        }
        return list;
    }

    /**
     * Returns the only phase of the first offer whose phase list has exactly one entry. For offers
     * [trial + regular, regular only], it skips the first, which has two phases, and returns the
     * second offer's phase. It returns null when no offer qualifies.
     */
    private ProductDetails.PricingPhase GetNormalPricingPhase(ProductDetails in){
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = in.getSubscriptionOfferDetails();
        if (subscriptionOfferDetailsList != null && subscriptionOfferDetailsList.size() > 0) {
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
                if(pricingPhases!=null
                        && pricingPhases.getPricingPhaseList()!=null
                        && pricingPhases.getPricingPhaseList().size()==1){
                    return pricingPhases.getPricingPhaseList().get(0);
                }

            }

        }
        return null;
    }

    /**
     * Logs the product at debug level. It branches on this.type the same way the constructor does
     * and prints either the one-time offer or every subscription offer with all its phases.
     */
    private void logProductDetails(ProductDetails productDetails) {
        LogUtils.d(TAG, "===========================================================");
        LogUtils.d(TAG, "ProductDetails-ProductId:" + productDetails.getProductId());
        LogUtils.d(TAG, "ProductDetails-Name:" + productDetails.getName());
        LogUtils.d(TAG, "ProductDetails-Title:" + productDetails.getTitle());
        LogUtils.d(TAG, "ProductDetails-Description:" + productDetails.getDescription());
        LogUtils.d(TAG, "ProductDetails-ProductType:" + productDetails.getProductType());
        // The INAPP branch checks the one-time offer for null before reading it.
        if(TextUtils.equals(this.type,BillingClient.ProductType.INAPP)) {
            LogUtils.d(TAG,"------------ INAPP");
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            if(oneTimePurchaseOfferDetails!=null){
                LogUtils.d(TAG, "ProductDetails-OneTimePurchaseOfferDetails-FormattedPrice:" + oneTimePurchaseOfferDetails.getFormattedPrice());
                LogUtils.d(TAG, "ProductDetails-OneTimePurchaseOfferDetails-PriceAmountMicros:" + oneTimePurchaseOfferDetails.getPriceAmountMicros());
                LogUtils.d(TAG, "ProductDetails-OneTimePurchaseOfferDetails-PriceCurrencyCode:" + oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            }
        }else {
            LogUtils.d(TAG,"------------ SUBS");
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                LogUtils.d(TAG, "--------");
                LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-OfferToken:" + subscriptionOfferDetails.getOfferToken());
                // Tags are joined with no separator by listToString, so tags ["a","b"] print as
                // "ab".
                LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-OfferTags:" + listToString(subscriptionOfferDetails.getOfferTags()));
                List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                    LogUtils.d(TAG, "------");
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-FormattedPrice:" + pricingPhase.getFormattedPrice());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-PriceAmountMicros:" + pricingPhase.getPriceAmountMicros());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-PriceCurrencyCode:" + pricingPhase.getPriceCurrencyCode());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-BillingPeriod:" + pricingPhase.getBillingPeriod());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-BillingCycleCount:" + pricingPhase.getBillingCycleCount());
                    LogUtils.d(TAG, "ProductDetails-SubscriptionOfferDetails-RecurrenceMode:" + pricingPhase.getRecurrenceMode());
                }
            }
        }
        LogUtils.d(TAG, "===========================================================");
    }

    /**
     * Joins the strings in order with nothing between them. An empty list gives "".
     */
    private String listToString(List<String> stringList){
        String ret = "";
        for(String str : stringList){
            ret += str;
        }
        return ret;
    }

    /**
     * Reads a ProductVo. The currency type string serves as both itemType and type, and the
     * listing JSON is kept.
     */
    public GPCPaymentClientSkuDetails(ProductVo productVo) {

        this.itemType = productVo.getType();

        this.sku = productVo.getItemId();
        this.type = productVo.getType();
        this.price =  productVo.getItemPriceString();
        // Scales the decimal price to micros, and the cast truncates toward zero. For example, 1.5
        // gives 1500000.
        this.priceAmountMicros = (long)(productVo.getItemPrice()*1000000);
        this.priceCurrencyCode = productVo.getCurrencyCode();
        // Only the display string is copied as the original price; originalPriceAmountMicros stays
        // 0.
        this.originalPrice = this.price;
        this.title = productVo.getItemName();
        this.description = productVo.getItemDesc();
        this.json = productVo.getJsonString();
    }

    /**
     * Reads a ProductInfo, which supplies its own micro-unit prices and original price.
     * description is not set here and stays null.
     */
    public GPCPaymentClientSkuDetails(String itemType, ProductInfo productInfo) {
        this.itemType = itemType;

        this.sku = productInfo.getProductId();
        // A price type of 0 maps to INAPP, and any other value maps to SUBS.
        this.type = productInfo.getPriceType()==0? BillingClient.ProductType.INAPP:BillingClient.ProductType.SUBS;
        this.price =  productInfo.getPrice();
        this.priceAmountMicros = productInfo.getMicrosPrice();
        this.priceCurrencyCode = productInfo.getCurrency();
        this.originalPrice = productInfo.getOriginalLocalPrice();
        this.originalPriceAmountMicros = productInfo.getOriginalMicroPrice();
        this.title = productInfo.getProductName();
    }

    public String getSku() {
        return sku;
    }


    public String getType() {
        return type;
    }


    public String getPrice() {
        return price;
    }

    public String getItemType(){
        return this.itemType;
    }


    public String getJson() {
        return json;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public List<GPCPaymentClientOffer> getOffers() { return offers; }

    public void setItemType(String itemType){
        this.itemType = itemType;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toString(){
        return "SkuDetails:"+this.json;
    }
}
