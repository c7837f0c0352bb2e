/*
 * Turns a parsed SQL statement into a request for a REST commerce API that has version 2 and
 * version 3 endpoints. The filter, sort, select-item and parameter hooks run first and fill the
 * inherited shared parameters map. getEndpointPaths maps the table name to URL path templates and,
 * as a side effect, records which API version those paths belong to. buildUrl then adds
 * table-specific include options and pagination choices, hands everything to composeUrl and
 * prefixes the result with "/v" plus that version. The version is only known after
 * getEndpointPaths has run, so getFilterKey calls it before addFilterCondition reads apiVersion.
 */
package SymeRia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields below carry state between the hook calls and buildUrl. None of them is reset in this
 * class, so they keep whatever earlier calls on the same instance left.
 */
public class BigCommerceQueryBuilder extends RestQueryBuilder {
    /**
     * Stays 0 until getEndpointPaths or setApiVersion runs. Every branch of getEndpointPaths sets
     * it to 2 or 3, and buildUrl places it straight into the "/v" prefix.
     */
    private int apiVersion;
    /**
     * Set only when a numeric primary-key column is filtered with equality, and never cleared
     * here. Callers read it through getKeyFilterUsed.
     */
    private boolean keyFilterUsed = false;
    /**
     * When true, buildUrl asks for "formfields" on Customers and CustomerAddresses, or
     * "custom_fields" on Products. Other tables ignore it.
     */
    private boolean includeCustomFields = false;
    private List<OrderByItem> pendingSorts = new ArrayList<>();
    /**
     * Holds the internal names of Categories columns, each followed by a comma, e.g. "id,name,".
     * buildUrl strips the final comma before sending the list.
     */
    private StringBuilder includeFieldNames = new StringBuilder();
    /**
     * Starts true and is switched off by the first selected item that does not qualify; nothing
     * here turns it back on. While it stays true, buildUrl sends include_fields.
     */
    private boolean collectingIncludeFields = true;

    @Override
    public String buildUrl() throws DataException {
        // These defaults apply unless a case below changes them. Pagination is turned off for four
        // tables and for every version 3 select. Only Customers and CustomerAddresses change the
        // body and wrapper flags for non-select statements.
        boolean includePagination = true;
        boolean useDefaultBody = true;
        boolean useSelectWrapper = false;
        String[] paths;

        // Customers is in this list, but a Customers insert or update switches pagination back on
        // further down.
        if (StringUtil.equalsIgnoreCase(tableName, "PriceLists") ||
                StringUtil.equalsIgnoreCase(tableName, "PriceListAssignments") ||
                StringUtil.equalsIgnoreCase(tableName, "Customers") ||
                StringUtil.equalsIgnoreCase(tableName, "Redirects")) {
            includePagination = false;
        }

        if (this.statementType == StatementType.SELECT) {
            StringBuilder includeParams = new StringBuilder();

            // For child records fetched through the product endpoint, the include value is the
            // lowercased table name with "product" removed, e.g. "ProductVariants" becomes
            // "productvariants" and then "variants".
            if (StringUtil.equalsIgnoreCase(tableName, "ProductReviews") ||
                    StringUtil.equalsIgnoreCase(tableName, "ProductOptions") ||
                    StringUtil.equalsIgnoreCase(tableName, "ProductImages") ||
                    StringUtil.equalsIgnoreCase(tableName, "ProductVariants")) {
                includeParams.append(
                        StringUtil.toLowerCase(tableName)
                                .replace("product", "")
                );
            }

            // No separator is added here. For the tables that reach these branches, nothing has
            // been appended earlier.
            if (this.includeCustomFields) {
                if (StringUtil.equalsIgnoreCase(tableName, "Customers") ||
                        StringUtil.equalsIgnoreCase(tableName, "CustomerAddresses")) {
                    includeParams.append("formfields");
                } else if (StringUtil.equalsIgnoreCase(tableName, "Products")) {
                    includeParams.append("custom_fields");
                }
            }

            // Customers always gets storecredit and Products always gets primary_image, joined
            // after any earlier entry with a comma. For example, Products with custom fields
            // yields "custom_fields,primary_image".
            if (StringUtil.equalsIgnoreCase(tableName, "Customers")) {
                includeParams.append(includeParams.length() == 0 ? "" : ",").append("storecredit");
            } else if (StringUtil.equalsIgnoreCase(tableName, "Products")) {
                includeParams.append(includeParams.length() == 0 ? "" : ",").append("primary_image");
            } else if (StringUtil.equalsIgnoreCase(tableName, "Pricelistrecords")) {
                includeParams.append("sku");
            }

            // The include parameter is added only when something was collected. It carries the
            // "/json/data" path, unlike the empty paths used for plain query keys.
            if (includeParams.length() > 0) {
                this.parameters.put("include", new RequestParameter("include", includeParams.toString(), ComparisonOperator.EQUAL, null, "/json/data"));
            }

            // getEndpointPaths sets apiVersion for the check below.
            useSelectWrapper = true;
            // The returned paths are discarded here. They are resolved again below, once the
            // choice between id lists and single ids is known.
            getEndpointPaths(true);
            if (this.apiVersion == 3) {
                includePagination = false;
            }

            // Sent only while every selected item so far was a flagged Categories column. The
            // trailing comma is trimmed, e.g. "id,name," becomes "id,name".
            if (this.collectingIncludeFields) {
                this.parameters.put("include_fields", new RequestParameter("include_fields", this.includeFieldNames.toString().substring(0, this.includeFieldNames.length() - 1), ComparisonOperator.EQUAL, null, ""));
            }
        } else {
            // For non-select statements, only these two tables change the defaults. Insert and
            // update switch pagination back on and turn off the default body. Any other statement,
            // such as delete, uses the select wrapper.
            if (StringUtil.equalsIgnoreCase(tableName, "Customers") ||
                    StringUtil.equalsIgnoreCase(tableName, "CustomerAddresses")) {
                if (this.statementType == StatementType.UPDATE || this.statementType == StatementType.INSERT) {
                    includePagination = true;
                    useDefaultBody = false;
                } else {
                    useSelectWrapper = true;
                }
            }
        }

        // An id:in or id:not_in filter means several ids are requested at once, so templates
        // containing "{id}" are left out. For example, Brands then uses only "brands".
        paths = getEndpointPaths(!(this.parameters.containsKey("id:in") || this.parameters.containsKey("id:not_in")));

        String allParams = composeUrl(this.parameters, paths, true, includePagination, useSelectWrapper, useDefaultBody);
        // For example, a version 3 table yields a URL starting with "/v3/".
        return "/v" + this.apiVersion + "/" + allParams;
    }

    /**
     * Looks up the lowercased table name in a fixed chain of cases and returns its path templates,
     * setting apiVersion along the way. Some tables pick their templates by statement type.
     * Placeholders in braces are passed on to composeUrl untouched; this method only chooses the
     * set. An unknown table throws a DataException with code "500". When includeLookups is false,
     * every template containing "{id}" is removed before returning.
     */
    protected String[] getEndpointPaths(boolean includeLookups) throws DataException {
        String endpoint = tableName.toLowerCase();
        String[] endpointPaths = null;

        if (endpoint.equals("orders")) {
            setApiVersion(2);
            // An order insert posts to the collection only. Other statements may also address a
            // single order.
            if (statementType == StatementType.INSERT) {
                endpointPaths = new String[]{"orders"};
            } else {
                endpointPaths = new String[]{"orders", "orders/{id}"};
            }
        } else if (endpoint.equals("products")) {
            setApiVersion(3);
            endpointPaths = new String[]{"catalog/products", "catalog/products/{id}"};
        } else if (endpoint.equals("productcustomfields")) {
            setApiVersion(2);
            // Templates run from the whole collection, through the parent-scoped form, to the
            // single-record form. Many version 2 tables below follow this same four-path shape.
            endpointPaths = new String[]{"products/custom_fields",
                    "products/{product_id}/custom_fields",
                    "products/custom_fields/{id}",
                    "products/{product_id}/custom_fields/{id}"};
        } else if (endpoint.equals("customers")) {
            setApiVersion(3);
            endpointPaths = new String[]{"customers"};
        } else if (endpoint.equals("customeraddresses")) {
            setApiVersion(3);
            endpointPaths = new String[]{"customers/addresses"};
        } else if (endpoint.equals("customergroups")) {
            setApiVersion(2);
            endpointPaths = new String[]{"customer_groups", "customer_groups/{id}"};
        } else if (endpoint.equals("currencies")) {
            setApiVersion(2);
            endpointPaths = new String[]{"currencies", "currencies/{id}"};
        } else if (endpoint.equals("orderitems")) {
            setApiVersion(2);
            // An order item insert targets the parent order. addParameter nests each column of
            // this table under "/json/products[0]/".
            if (statementType == StatementType.INSERT) {
                endpointPaths = new String[]{"orders/{order_id}"};
            } else {
                endpointPaths = new String[]{"orders/products",
                        "orders/products/{id}",
                        "orders/{order_id}/products",
                        "orders/{order_id}/products/{id}"};
            }
        } else if (endpoint.equals("ordershipments")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/shipments",
                    "orders/shipments/{id}",
                    "orders/{order_id}/shipments",
                    "orders/{order_id}/shipments/{id}"};
        } else if (endpoint.equals("shippingconsignments") ||
                endpoint.equals("pickupconsignments") ||
                endpoint.equals("emailconsignments") ||
                endpoint.equals("downloadconsignments")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/{order_id}/consignments",
                    "orders/{order_id}/consignments/{id}"};
        } else if (endpoint.equals("shippingconsignmentquotes")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/{order_id}/consignments/shipping/{shipping_consignment_id}/shipping_quotes"};
        } else if (endpoint.equals("shipmentitems")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/shipments",
                    "orders/shipments/{id}",
                    "orders/{order_id}/shipments",
                    "orders/{order_id}/shipments/{id}"};
        } else if (endpoint.equals("orderstatuses")) {
            setApiVersion(2);
            endpointPaths = new String[]{"order_statuses", "order_statuses/{id}"};
        } else if (endpoint.equals("categories")) {
            setApiVersion(3);
            // Update and delete address one category through its id. Select and insert use the
            // collection.
            if (statementType == StatementType.UPDATE || statementType == StatementType.DELETE) {
                endpointPaths = new String[]{"catalog/categories/{id}"};
            } else {
                endpointPaths = new String[]{"catalog/categories"};
            }
        } else if (endpoint.equals("productreviews")) {
            setApiVersion(3);
            if (statementType == StatementType.INSERT) {
                endpointPaths = new String[]{"catalog/products/{id}/reviews"};
            } else if (statementType == StatementType.SELECT) {
                endpointPaths = new String[]{"catalog/products", "catalog/products/{id}", "catalog/products/{id}/reviews/{reviews/id}"};
            } else {
                endpointPaths = new String[]{"catalog/products/{id}/reviews/{reviews/id}"};
            }
        } else if (endpoint.equals("productimages")) {
            setApiVersion(3);
            if (statementType == StatementType.INSERT) {
                endpointPaths = new String[]{"catalog/products/{id}/images"};
            } else if (statementType == StatementType.SELECT) {
                endpointPaths = new String[]{"catalog/products", "catalog/products/{id}"};
            } else {
                endpointPaths = new String[]{"catalog/products/{id}/images/{images/id}"};
            }
        } else if (endpoint.equals("productvariants")) {
            setApiVersion(3);
            if (statementType == StatementType.INSERT) {
                endpointPaths = new String[]{"catalog/products/{id}/variants"};
            } else if (statementType == StatementType.SELECT) {
                endpointPaths = new String[]{"catalog/products", "catalog/products/{id}"};
            } else {
                endpointPaths = new String[]{"catalog/products/{id}/variants/{variants/id}"};
            }
        } else if (endpoint.equals("productvariantvalues")) {
            setApiVersion(3);
            // The query string is built into the template itself rather than added as a parameter.
            endpointPaths = new String[]{"catalog/products?include=variants"};
        } else if (endpoint.equals("productoptions")) {
            setApiVersion(3);
            if (statementType == StatementType.INSERT) {
                endpointPaths = new String[]{"catalog/products/{id}/options"};
            } else if (statementType == StatementType.SELECT) {
                endpointPaths = new String[]{"catalog/products", "catalog/products/{id}"};
            } else {
                endpointPaths = new String[]{"catalog/products/{id}/options/{options/id}"};
            }
        } else if (endpoint.equals("productoptionvalues")) {
            setApiVersion(3);
            if (statementType == StatementType.INSERT) {
                endpointPaths = new String[]{"catalog/products/{productid}/options/{optionid}/values"};
            } else if (statementType == StatementType.SELECT) {
                // For a select, option values come from products with options included. The other
                // statement types address a value under a specific product and option.
                endpointPaths = new String[]{"catalog/products?include=options", "catalog/products/{productid}?include=options"};
            } else {
                endpointPaths = new String[]{"catalog/products/{productid}/options/{optionid}/values/{id}"};
            }
        } else if (endpoint.equals("productrules")) {
            setApiVersion(2);
            endpointPaths = new String[]{"products/rules",
                    "products/rules/{id}",
                    "products/{product_id}/rules",
                    "products/{product_id}/rules/{id}"};
        } else if (endpoint.equals("productbulkpricingrules")) {
            setApiVersion(2);
            endpointPaths = new String[]{"products/discount_rules",
                    "products/discount_rules/{id}",
                    "products/{product_id}/discount_rules",
                    "products/{product_id}/discount_rules/{id}"};
        } else if (endpoint.equals("productvideos")) {
            setApiVersion(2);
            endpointPaths = new String[]{"products/videos",
                    "products/videos/{id}",
                    "products/{product_id}/videos",
                    "products/{product_id}/videos/{id}"};
        } else if (endpoint.equals("productskus")) {
            setApiVersion(2);
            endpointPaths = new String[]{"products/skus",
                    "products/skus/{id}",
                    "products/{product_id}/skus",
                    "products/{product_id}/skus/{id}"};
        } else if (endpoint.equals("orderitemoptionvalues")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/products/{orderitemid}"};
        } else if (endpoint.equals("ordercoupons")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/coupons",
                    "orders/{order_id}/coupons",
                    "orders/coupons/{id}",
                    "orders/{order_id}/coupons/{id}"};
        } else if (endpoint.equals("ordermessages")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/messages",
                    "orders/{order_id}/messages",
                    "orders/messages/{id}",
                    "orders/{order_id}/messages/{id}"};
        } else if (endpoint.equals("ordershippingaddresses")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/shipping_addresses",
                    "orders/{order_id}/shipping_addresses",
                    "orders/shipping_addresses/{id}",
                    "orders/{order_id}/shipping_addresses/{id}"};
        } else if (endpoint.equals("channels")) {
            setApiVersion(3);
            endpointPaths = new String[]{"channels", "channels/{id}"};
        } else if (endpoint.equals("channellistings")) {
            setApiVersion(3);
            // Update sends to the listings collection only. Every other statement may also address
            // one listing.
            if (statementType == StatementType.UPDATE) {
                endpointPaths = new String[]{"channels/{channel_id}/listings"};
            } else {
                endpointPaths = new String[]{"channels/{channel_id}/listings", "channels/{channel_id}/listings/{listing_id}"};
            }
        } else if (endpoint.equals("ordertaxes")) {
            setApiVersion(2);
            endpointPaths = new String[]{"orders/taxes",
                    "orders/{order_id}/taxes",
                    "orders/taxes/{id}",
                    "orders/{order_id}/taxes/{id}"};
        } else if (endpoint.equals("blogposts")) {
            setApiVersion(2);
            endpointPaths = new String[]{"blog/posts", "blog/posts/{id}"};
        } else if (endpoint.equals("blogtags")) {
            setApiVersion(2);
            endpointPaths = new String[]{"blog/tags"};
        } else if (endpoint.equals("brands")) {
            setApiVersion(2);
            endpointPaths = new String[]{"brands", "brands/{id}"};
        } else if (endpoint.equals("coupons")) {
            setApiVersion(2);
            endpointPaths = new String[]{"coupons", "coupons/{id}"};
        } else if (endpoint.equals("giftcertificates")) {
            setApiVersion(2);
            endpointPaths = new String[]{"gift_certificates"};
        } else if (endpoint.equals("pages")) {
            setApiVersion(3);
            endpointPaths = new String[]{"content/pages", "content/pages/{id}"};
        } else if (endpoint.equals("paymentmethods")) {
            setApiVersion(2);
            endpointPaths = new String[]{"payments/methods"};
        } else if (endpoint.equals("redirects")) {
            setApiVersion(3);
            endpointPaths = new String[]{"storefront/redirects"};
        } else if (endpoint.equals("shippingzones")) {
            setApiVersion(2);
            endpointPaths = new String[]{"shipping/zones", "shipping/zones/{id}"};
        } else if (endpoint.equals("shippingmethods")) {
            setApiVersion(2);
            endpointPaths = new String[]{"shipping/zones/{zoneid}/methods", "shipping/zones/{zoneid}/methods/{id}"};
        } else if (endpoint.equals("stores")) {
            setApiVersion(2);
            endpointPaths = new String[]{"store"};
        } else if (endpoint.equals("taxclasses")) {
            setApiVersion(2);
            endpointPaths = new String[]{"tax_classes", "tax_classes/{id}"};
        } else if (endpoint.equals("pricelists")) {
            setApiVersion(3);
            endpointPaths = new String[]{"pricelists", "pricelists/{id}"};
        } else if (endpoint.equals("pricelistrecords")) {
            setApiVersion(3);
            // A single record is addressed by variant and currency under its price list.
            endpointPaths = new String[]{"pricelists/{price_list_id}/records", "pricelists/{price_list_id}/records/{variant_id}/{currency}"};
        } else if (endpoint.equals("pricelistassignments")) {
            setApiVersion(3);
            endpointPaths = new String[]{"pricelists/assignments"};
        } else if (endpoint.equals("transactions")) {
            setApiVersion(3);
            endpointPaths = new String[]{"orders/{order_id}/transactions"};
        } else if (endpoint.equals("orderrefunds") || endpoint.equals("orderrefundspayments") || endpoint.equals("orderrefundsitems")) {
            setApiVersion(3);
            endpointPaths = new String[]{"orders/payment_actions/refunds", "orders/payment_actions/refunds/{id}"};
        }

        // Null is possible only when no branch above matched the table name.
        if (endpointPaths == null) {
            throw new DataException("500", "Table not supported");
        } else if (includeLookups) {
            return endpointPaths;
        } else {
            // Drop the single-record paths when looking up by id lists
            ArrayList<String> filteredPaths = new ArrayList<>();
            for (int i = 0; i < endpointPaths.length; i++) {
                // For example, "shipping/zones/{zoneid}/methods" is kept because "{zoneid}" does
                // not contain the "{id}" token, while "shipping/zones/{zoneid}/methods/{id}" is
                // dropped.
                if (!StringUtil.contains(endpointPaths[i], "{id}", true)) {
                    filteredPaths.add(endpointPaths[i]);
                }
            }
            // The result can be empty. A categories update has only "catalog/categories/{id}", and
            // that template is filtered out.
            return StringUtil.toArray(filteredPaths);
        }
    }

    /**
     * When the column's inequality flag is true, the allowed operators are equality, the four
     * range comparisons, IN and NOT_IN. Otherwise only EQUAL, IN and LIKE are allowed, so LIKE is
     * never accepted in inequality mode.
     */
    private boolean isOperatorSupported(ComparisonOperator operator, String supportInequality) throws DataException {
        boolean isSupported = false;
        if (StringUtil.toBoolean(supportInequality, false)) {
            isSupported = operator == ComparisonOperator.EQUAL || operator == ComparisonOperator.BIGGER || operator == ComparisonOperator.BIGGER_EQUAL ||
                    operator == ComparisonOperator.SMALLER_EQUAL || operator == ComparisonOperator.SMALLER || operator == ComparisonOperator.IN ||
                    operator == ComparisonOperator.NOT_IN;
        } else {
            isSupported = operator == ComparisonOperator.EQUAL || operator == ComparisonOperator.IN || operator == ComparisonOperator.LIKE;
        }
        return isSupported;
    }

    @Override
    public boolean isSupportedGroup(Expression expressionNode, ArrayList<RequestParameter> paramList, boolean skipUrlParams) throws DataException {
        boolean isSupported = false;
        // An OR group is never pushed into the request. Every other expression is decided by the
        // base class.
        if (expressionNode instanceof LogicalExpression && ((LogicalExpression) expressionNode).getOperator() == LogicalOperator.Or) {
            isSupported = false;
        } else {
            isSupported = super.isSupportedGroup(expressionNode, paramList, skipUrlParams);
        }
        return isSupported;
    }

    @Override
    public boolean handleCategoryIncludeFields(SelectItem node) throws DataException {
        if (StringUtil.equalsIgnoreCase(tableName, "Categories") &&
                (node instanceof ColumnItem) && !(node instanceof ComputedColumnItem)) {
            if (this.collectingIncludeFields &&
                    StringUtil.toBoolean(columnResolver.getColumn(node.getColumnName()).getProperty("other:includefields"), false)) {
                String internalName = columnResolver.getColumn(node.getColumnName()).getProperty("other:internalname");
                // A name already collected is not added again.
                if (!StringUtil.contains("," + includeFieldNames, "," + internalName + ",", true)) {
                    includeFieldNames.append(internalName);
                    includeFieldNames.append(",");
                }
            } else if (includeFieldNames.length() > 0 || collectingIncludeFields) {
                includeFieldNames.setLength(0);
                this.collectingIncludeFields = false;
            }
        } else {
            this.collectingIncludeFields = false;
        }
        return super.handleCategoryIncludeFields(node);
    }

    @Override
    public boolean addFilterCondition(ComparisonOperator operator, Operand left, Operand right, boolean neverUseAsGetParam) throws DataException {
        boolean processed = false;
        if (!neverUseAsGetParam && isFilterable(left) &&
                isOperatorSupported(operator, left.column.getProperty("other:inequalitysupport")) &&
                QueryUtils.supportsOperator(left.column.getProperty("other:supportedoperators"), operator)) {
            ColumnInfo column = left.column;
            // This call also resolves the endpoint, so apiVersion is valid for the branches below.
            String filterName = getFilterKey(column);
            int columnType = column.getSqlType();
            String internalName = column.getProperty("internalname");
            // The filter name may hold two comma-separated keys. On version 2, the first key takes
            // a lower bound and the second an upper bound.
            String[] filterKeys = StringUtil.split(filterName, ",");
            // The size before any puts is kept so that later branches can tell whether anything
            // was added.
            int parameterCount = this.parameters.size();

            if (columnType == Types.TIMESTAMP) {
                DateTimeValue dateVal = DateTimeValue.parse(right.text).normalize();

                if (this.apiVersion == 2) {
                    // On version 2, every bound is shifted by one hour first. For a time T, ">= T"
                    // sends T plus 1 hour and "> T" sends T plus 25 hours, both under the first
                    // key.
                    if (operator.equals(ComparisonOperator.BIGGER) || operator.equals(ComparisonOperator.BIGGER_EQUAL)) {
                        String keyName = filterKeys[0];
                        dateVal.addHours(1);
                        if (operator.equals(ComparisonOperator.BIGGER)) {
                            dateVal.addHours(24);
                        }
                        this.parameters.put(keyName, new RequestParameter(keyName, dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                        processed = true;
                    } else if (operator.equals(ComparisonOperator.SMALLER) || operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
                        // For the upper bound, "< T" sends T plus 1 hour and "<= T" sends T plus
                        // 25 hours, under the second key or, with only one key, the whole filter
                        // name.
                        String keyName = filterKeys.length > 1 ? filterKeys[1] : filterName;
                        dateVal.addHours(1);
                        if (operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
                            dateVal.addHours(24);
                        }
                        this.parameters.put(keyName, new RequestParameter(keyName, dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                        processed = true;
                    } else if (operator.equals(ComparisonOperator.EQUAL)) {
                        String keyName = filterKeys[0];
                        this.parameters.put(keyName, new RequestParameter(keyName, dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                        keyName = filterKeys.length > 1 ? filterKeys[1] : keyName;
                        dateVal.addDays(1);
                        this.parameters.put(keyName, new RequestParameter(keyName, dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                        processed = true;
                    }
                } else {
                    if (operator.equals(ComparisonOperator.EQUAL)) {
                        // On version 3, equality is sent only when internalname is one of the
                        // filter keys; otherwise nothing is added and the driver applies it.
                        if (StringUtil.arrayContains(filterKeys, internalName, true)) {
                            this.parameters.put(internalName, new RequestParameter(internalName, dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                        }
                    } else if (operator.equals(ComparisonOperator.BIGGER_EQUAL)) {
                        // Inclusive bounds map to :min and :max with the value unchanged. Strict
                        // bounds move by one second, so "> T" sends :min as T plus 1 second and "<
                        // T" sends :max as T minus 1 second.
                        this.parameters.put(internalName + ":min", new RequestParameter(internalName + ":min", dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
                        this.parameters.put(internalName + ":max", new RequestParameter(internalName + ":max", dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.BIGGER)) {
                        dateVal.addSeconds(1);
                        this.parameters.put(internalName + ":min", new RequestParameter(internalName + ":min", dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.SMALLER)) {
                        dateVal.addSeconds(-1);
                        this.parameters.put(internalName + ":max", new RequestParameter(internalName + ":max", dateVal.format("yyyy-MM-dd'T'HH:mm:ssZ"), ComparisonOperator.EQUAL, null, ""));
                    }
                    // An equality whose internal name is not among the filter keys adds nothing,
                    // so this evaluates to false.
                    processed = this.parameters.size() > parameterCount;
                }
            } else if (columnType == Types.INTEGER || columnType == Types.DOUBLE || columnType == Types.DECIMAL || columnType == Types.BIGINT) {
                BigDecimal number = StringUtil.toDecimal(right.getValue());
                if (this.apiVersion == 3) {
                    if (operator.equals(ComparisonOperator.EQUAL)) {
                        // On version 3, numeric equality is sent under the internal name when that
                        // name is a filter key. ProductReviews instead uses its own non-empty
                        // filtername as the key.
                        if (StringUtil.containsItem(filterKeys, column.getProperty("internalname"))) {
                            if (StringUtil.equalsIgnoreCase(tableName, "ProductReviews") && !StringUtil.isEmpty(column.getProperty("other:filtername"))) {
                                this.parameters.put(column.getProperty("other:filtername"), new RequestParameter(column.getProperty("other:filtername"), StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                            } else {
                                this.parameters.put(internalName, new RequestParameter(internalName, StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                            }
                        } else {
                            // Otherwise, every filter key containing "in" gets the single number.
                            // The map key is the filter key, while the request name is the
                            // internal name plus ":in".
                            for (String key : filterKeys) {
                                if (StringUtil.contains(key, "in", true)) {
                                    this.parameters.put(key, new RequestParameter(internalName + ":in", StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                                }
                            }
                        }
                    } else if (operator.equals(ComparisonOperator.BIGGER)) {
                        // Strict bounds use :greater and :less, and inclusive bounds use :min and
                        // :max. The number is sent unchanged in all four cases.
                        this.parameters.put(internalName + ":greater", new RequestParameter(internalName + ":greater", StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.BIGGER_EQUAL)) {
                        this.parameters.put(internalName + ":min", new RequestParameter(internalName + ":min", StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.SMALLER)) {
                        this.parameters.put(internalName + ":less", new RequestParameter(internalName + ":less", StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
                        this.parameters.put(internalName + ":max", new RequestParameter(internalName + ":max", StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.IN) || operator.equals(ComparisonOperator.NOT_IN)) {
                        // The values are joined with commas, e.g. 3, 5 and 8 become "3,5,8". An
                        // empty list gives "".
                        StringBuilder inValues = new StringBuilder();
                        for (String val : right.values) {
                            inValues.append(val).append(",");
                        }
                        String inStr = inValues.toString();
                        if (inStr.length() > 0) {
                            inStr = inStr.substring(0, inStr.length() - 1);
                        }
                        // The key is the lowercased internal name, a colon, and the operator text
                        // lowercased with spaces turned into underscores. If that text is "not
                        // in", an id column gets "id:not_in", which is one of the keys buildUrl
                        // checks.
                        this.parameters.put(
                                left.column.getProperty("internalname").toLowerCase() + ":" + StringUtil.replace(StringUtil.toLowerCase(OperatorFormatter.toText(operator)), " ", "_"),
                                new RequestParameter(left.column.getProperty("internalname").toLowerCase() + ":" + StringUtil.replace(StringUtil.toLowerCase(OperatorFormatter.toText(operator)), " ", "_"), inStr, operator, left.column, "")
                        );
                    } else {
                        // Any remaining operator is stored under the lowercased internal name,
                        // keeping the original operand texts and the operator itself.
                        this.parameters.put(left.column.getProperty("internalname").toLowerCase(), new RequestParameter(left.text, right.text, operator, left.column, ""));
                    }
                } else {
                    if (operator.equals(ComparisonOperator.BIGGER) || operator.equals(ComparisonOperator.BIGGER_EQUAL)) {
                        String keyName = filterKeys[0];
                        // Version 2 has only inclusive integer bounds, so > n becomes the next whole
                        // number above n and < n the one below; e.g. < 5 and < 4.5 send 4.
                        number = operator.equals(ComparisonOperator.BIGGER) ? number.setScale(0, RoundingMode.FLOOR).add(BigDecimal.ONE) : number;
                        this.parameters.put(keyName, new RequestParameter(keyName, StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                    } else if (operator.equals(ComparisonOperator.SMALLER) || operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
                        // Without a second key, the upper bound goes under the whole filter name.
                        String keyName = filterKeys.length > 1 ? filterKeys[1] : filterName;
                        number = operator.equals(ComparisonOperator.SMALLER) ? number.setScale(0, RoundingMode.CEILING).subtract(BigDecimal.ONE) : number;
                        this.parameters.put(keyName, new RequestParameter(keyName, StringUtil.valueOf(number), ComparisonOperator.EQUAL, null, ""));
                    } else {
                        this.parameters.put(left.column.getProperty("internalname").toLowerCase(), new RequestParameter(left.text, right.text, operator, left.column, ""));
                    }
                }

                // Only numeric columns reach this flag. A timestamp or text primary key never sets
                // it.
                if (left.getColumn().isPrimaryKey() && operator.equals(ComparisonOperator.EQUAL)) {
                    this.keyFilterUsed = true;
                }
                processed = this.parameters.size() > parameterCount;
            } else if (columnType == Types.VARCHAR) {
                // For text equality, the value is unquoted and sent under the key that equals the
                // internal name, ignoring case. Otherwise it goes under every key containing "in".
                if (operator.equals(ComparisonOperator.EQUAL)) {
                    if (StringUtil.containsItem(filterKeys, column.getProperty("internalname"))) {
                        for (String key : filterKeys) {
                            if (StringUtil.equalsIgnoreCase(key, column.getProperty("internalname"))) {
                                this.parameters.put(key, new RequestParameter(key, StringUtil.unquote(right.text), ComparisonOperator.EQUAL, null, ""));
                            }
                        }
                    } else {
                        for (String key : filterKeys) {
                            if (StringUtil.contains(key, "in", true)) {
                                this.parameters.put(key, new RequestParameter(key, StringUtil.unquote(right.text), ComparisonOperator.EQUAL, null, ""));
                            }
                        }
                    }
                } else if (operator.equals(ComparisonOperator.LIKE)) {
                    // For example, "%abc%", "abc" and a lone "%" are accepted. "%a%b%", "abc%" and
                    // "a_c" are rejected. The Math.max keeps the inner substring valid for a
                    // one-character pattern.
                    String likeValue = right.text;
                    // Only a plain value or a single %...% pattern without other wildcards maps to a :like filter
                    if ((StringUtil.startsWith(likeValue, "%", true) &&
                            StringUtil.endsWith(likeValue, "%", true) &&
                            !StringUtil.contains(likeValue.substring(1, Math.max(1, likeValue.length() - 1)), "%", true) ||
                            !StringUtil.contains(likeValue, "%", true)) &&
                            !StringUtil.contains(likeValue, "_", true)) {
                        this.parameters.put(internalName + ":like", new RequestParameter(internalName + ":like", StringUtil.unquote(likeValue), ComparisonOperator.LIKE, null, ""));
                        // LIKE returns here directly, so the size check below does not apply to
                        // it. A rejected pattern reports false and leaves the parameters
                        // untouched.
                        return true;
                    }
                    return false;
                } else if (operator.equals(ComparisonOperator.IN)) {
                    // When the keys list the internal name plus ":in", the values are comma-joined
                    // under the lowercased internal name with ":in". Otherwise, each key
                    // containing the operator text gets the unquoted raw text.
                    if (StringUtil.arrayContains(filterKeys, internalName + ":in", false)) {
                        StringBuilder inValues = new StringBuilder("");
                        for (String val : right.values) {
                            inValues.append(val).append(",");
                        }
                        String inStr = inValues.toString();
                        if (inStr.length() > 0) {
                            inStr = inStr.substring(0, inStr.length() - 1);
                        }
                        this.parameters.put(left.column.getProperty("internalname").toLowerCase() + ":in",
                                new RequestParameter(left.column.getProperty("internalname").toLowerCase() + ":in", inStr, operator, left.column, ""));
                    } else {
                        for (String key : filterKeys) {
                            if (StringUtil.contains(key, OperatorFormatter.toText(operator), true)) {
                                this.parameters.put(key, new RequestParameter(key, StringUtil.unquote(right.text), ComparisonOperator.EQUAL, null, ""));
                            }
                        }
                    }
                } else {
                    // Other operators are matched by finding the operator's text inside the key
                    // names.
                    for (String key : filterKeys) {
                        if (StringUtil.contains(key, OperatorFormatter.toText(operator), true)) {
                            this.parameters.put(key, new RequestParameter(key, StringUtil.unquote(right.text), ComparisonOperator.EQUAL, null, ""));
                        }
                    }
                }
                processed = this.parameters.size() > parameterCount;
            } else {
                // Every other column type is passed through as it is. Booleans are normalized to
                // "true" or "false". This branch always reports the condition as processed.
                String value = right.text;
                if (columnType == Types.BOOLEAN) {
                    value = "" + StringUtil.toBoolean(value, false);
                }
                this.parameters.put(left.column.getProperty("internalname").toLowerCase(), new RequestParameter(left.text, value, operator, left.column, ""));
                processed = true;
            }
        }
        return processed;
    }

    @Override
    public void addParameter(RequestParameter param) throws DataException {
        super.addParameter(param);
        if (!StringUtil.isEmpty(param.getValue()) && StringUtil.contains(param.getValue(), "#TEMP", true)) {
            return;
        }

        if (StringUtil.toBoolean(param.getColumn().getProperty("isComposite"), false)) {
            // Spread a composite value over indexed JSON paths
            String[] parts = StringUtil.split(param.getValue(), ",");
            for (int j = parts.length - 1; j > 0; j--) {
                RequestParameter paramCopy = new RequestParameter();
                paramCopy.setName(param.getName());
                paramCopy.setColumn(param.getColumn());
                paramCopy.setValue(parts[j]);
                paramCopy.setPath("/json/" + param.getColumn().getProperty("internalname") + "[" + j + "]");
                this.parameters.put(paramCopy.getName().toLowerCase() + j, paramCopy);
            }
            param.setPath("/json/" + param.getColumn().getProperty("internalname") + "[" + 0 + "]");
            param.setValue(parts[0]);
        } else if (param.getColumn().isUrlParameter()) {
            // An insert may not supply a URL-parameter column named "id".
            if (this.statementType == StatementType.INSERT && StringUtil.equalsIgnoreCase(param.getName(), "id")) {
                throw new DataException("500", "Column 'Id' is read only");
            }
            // URL parameters are renamed to the column's internal name and get an empty path, so
            // no JSON body path is set for them.
            param.setName(param.getColumn().getProperty("internalname"));
            param.setPath("");
        } else if (StringUtil.equalsIgnoreCase(tableName, "orderitems")) {
            param.setPath("/json/products[0]/" + param.getColumn().getProperty("internalname"));
        } else if (!StringUtil.isEmpty(tableInfo.getProperty("other:EmptyRowFilter"))) {
            String[] pathParts = StringUtil.split(param.getColumn().getProperty("internalname"), "/");
            param.setPath("/json/" + pathParts[pathParts.length - 1]);
        } else {
            param.setPath("/json/" + param.getColumn().getProperty("internalname"));
        }
    }

    /**
     * For update and delete, a primary-key column can always be filtered, so the record can be
     * addressed. Otherwise the column's filterable flag decides.
     */
    private boolean isFilterable(Operand left) throws DataException {
        if (this.statementType == StatementType.UPDATE || this.statementType == StatementType.DELETE) {
            if (left.column.isPrimaryKey()) {
                return true;
            }
        }
        return StringUtil.toBoolean(left.column.getProperty("other:filterable"), false);
    }

    /**
     * A non-empty filtername takes precedence over the internal name.
     */
    private String getFilterKey(ColumnInfo column) throws DataException {
        // Resolves the endpoint so the API version is set
        getEndpointPaths(true);
        return StringUtil.firstNonEmpty(column.getProperty("other:filtername"), column.getProperty("internalname"));
    }

    @Override
    public boolean addSortCondition(OrderByItem order) throws DataException {
        boolean supportsOrderBy = false;
        if (StringUtil.toBoolean(columnResolver.getColumn(order.getColumnName()).getProperty("other:supportsorderby"), false)) {
            String direction = getSortDirection(order.getDirection());
            String internalName = columnResolver.getColumn(order.getColumnName()).getProperty("internalname");
            if (StringUtil.equalsIgnoreCase(tableName, "Products") ||
                    StringUtil.equalsIgnoreCase(tableName, "Redirects") ||
                    StringUtil.equalsIgnoreCase(tableName, "Categories")) {
                this.parameters.put("sort", new RequestParameter("sort", internalName, ComparisonOperator.EQUAL, null, ""));
                this.parameters.put("direction", new RequestParameter("direction", direction, ComparisonOperator.EQUAL, null, ""));
            } else {
                this.parameters.put("sort", new RequestParameter("sort", internalName + ":" + direction, ComparisonOperator.EQUAL, null, ""));
            }
            supportsOrderBy = true;
        }
        return supportsOrderBy;
    }

    public String getSortDirection(SortDirection order) {
        // Any direction other than Desc, including null, becomes "asc".
        return order == SortDirection.Desc ? "desc" : "asc";
    }

    /**
     * A later getEndpointPaths call replaces the value set here.
     */
    public void setApiVersion(int ver) {
        this.apiVersion = ver;
    }

    public int getApiVersion() {
        return this.apiVersion;
    }

    public boolean getKeyFilterUsed() {
        return this.keyFilterUsed;
    }

    public void setIncludeCustomFields(boolean included) {
        this.includeCustomFields = included;
    }
}
