/*
 * Holds the options for a special Excel import as a fluent builder. Each option method assigns one
 * field and returns this, so calls can be chained, and the matching getter reads the value back.
 * Defaults come from the field initializers, so a freshly built config already has a complete set
 * of values.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

public class SpecialExcelImportConfig {
    /**
     * Two-valued choice stored in scanType; NUMBER is the value a new config starts with.
     */
    public enum ScanType{
        NUMBER, CODE
    }
    public SpecialExcelImportConfig() {

    }

    /**
     * Until a chained call changes them, import spec, apply quota, fix width 11 listing, auto set
     * sub code, auto combine spec and the caption flag start true, and the other flags start
     * false.
     */
    private boolean isImportSpec = true;
    private boolean isApplyQuota = true;
    private boolean isImportCtrlPrice = false;
    private boolean isImportCtrlTotal = false;
    private boolean isFixWidth11Listing = true;
    private boolean isImportFeature = false;
    private boolean isChangeQuotaProp = false;
    private boolean isAutoSetSubCode = true;
    private boolean isAutoCombineSpec = true;
    private boolean isCationType = true;
    /**
     * The pricing type starts as PricingType.LISTING, while costQuotaName and specialSpec stay
     * null until their chained methods are called.
     */
    private PricingType type = PricingType.LISTING;
    private String costQuotaName;
    private ScanType scanType = ScanType.NUMBER;
    private String specialSpec;


    /**
     * Each option method here writes exactly one field and returns the same instance, e.g. new
     * SpecialExcelImportConfig().importSpec(false).applyQuota(false) yields one object with both
     * flags cleared.
     */
    public SpecialExcelImportConfig importSpec(boolean isImportSpec) {
        this.isImportSpec = isImportSpec;
        return this;
    }

    public SpecialExcelImportConfig applyQuota(boolean applyQuota) {
        isApplyQuota = applyQuota;
        return this;
    }

    public SpecialExcelImportConfig importCtrlPrice(boolean isImportCtrlPrice) {
        this.isImportCtrlPrice = isImportCtrlPrice;
        return this;
    }

    public SpecialExcelImportConfig importCtrlTotal(boolean isImportCtrlTotal) {
        this.isImportCtrlTotal = isImportCtrlTotal;
        return this;
    }
    public SpecialExcelImportConfig fixWidth11Listing(boolean isFixWidth11Listing) {
        this.isFixWidth11Listing = isFixWidth11Listing;
        return this;
    }

    public SpecialExcelImportConfig changeQuotaProp(boolean isChangeQuotaProp) {
        this.isChangeQuotaProp = isChangeQuotaProp;
        return this;
    }

    public SpecialExcelImportConfig autoSetSubCode(boolean isAutoSetSubCode) {
        this.isAutoSetSubCode = isAutoSetSubCode;
        return this;
    }

    /**
     * Null unless escapeStr(...) is called, so readers of getEscapeStr must handle null.
     */
    private String escapeStr;

    public SpecialExcelImportConfig escapeStr(String escapeStr) {
        this.escapeStr = escapeStr;
        return this;
    }


    /**
     * The value is read back through getType, not a getPricingType method, and null is stored as
     * given.
     */
    public SpecialExcelImportConfig pricingType(PricingType type) {
        this.type = type;
        return this;
    }

    public SpecialExcelImportConfig costQuotaName(String costQuotaName) {
        this.costQuotaName = costQuotaName;
        return this;
    }

    public SpecialExcelImportConfig importFeature(boolean isImportFeature) {
        this.isImportFeature = isImportFeature;
        return this;
    }

    public SpecialExcelImportConfig specialSpec(String specialSpec) {
        this.specialSpec = specialSpec;
        return this;
    }

    /**
     * The parameter is named type but it writes scanType, leaving the pricing type field
     * untouched.
     */
    public SpecialExcelImportConfig scanType(ScanType type) {
        this.scanType = type;
        return this;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public SpecialExcelImportConfig autoCombineSpec(boolean isAutoCombineSpec) {
        this.isAutoCombineSpec = isAutoCombineSpec;
        return this;
    }

    /**
     * The chained method is spelled captionType while the field and its getter are spelled
     * isCationType; both refer to the same flag.
     */
    public SpecialExcelImportConfig captionType(boolean isCaptionType) {
        this.isCationType = isCaptionType;
        return this;
    }

    public boolean isApplyQuota() {
        return isApplyQuota;
    }

    public boolean isImportCtrlPrice() {
        return isImportCtrlPrice;
    }

    public boolean isImportCtrlTotal() {
        return isImportCtrlTotal;
    }

    public boolean isFixWidth11Listing() {
        return isFixWidth11Listing;
    }

    public boolean isChangeQuotaProp() {
        return isChangeQuotaProp;
    }

    public boolean isAutoSetSubCode() {
        return isAutoSetSubCode;
    }

    public String getEscapeStr() {
        return escapeStr;
    }

    public boolean isImportFeature() {
        return isImportFeature;
    }

    public PricingType getType() {
        return type;
    }

    public String getSpecialSpec() {
        return specialSpec;
    }

    public boolean isImportSpec() {
        return isImportSpec;
    }

    public boolean isAutoCombineSpec() {
        return isAutoCombineSpec;
    }
    public boolean isCationType() {
        return isCationType;
    }
    public String getCostQuotaName() {
        return costQuotaName;
    }

    /**
     * Defaults to false; its chained method keeps a set prefix but still returns this like the
     * others.
     */
    private boolean isSetListingQtyByQuota = false;

	public boolean isSetListingQtyByQuota() {
		return isSetListingQtyByQuota;
	}

	public SpecialExcelImportConfig setSetListingQtyByQuota(boolean isSetListingQtyByQuota) {
		this.isSetListingQtyByQuota = isSetListingQtyByQuota;
		return this;
	}


}
