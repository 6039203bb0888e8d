/*
 * Holds a store item's id, display price and the full JSON it came from, so it can be saved as a
 * string and turned back into SkuDetails for a billing flow.
 */
package com.jalbevex.volumebooster.subscription

import com.android.billingclient.api.SkuDetails
import org.json.JSONException

/**
 * Equality and hash cover all three fields, so the same id with a changed price or JSON counts as
 * a different product.
 */
class Product(val id: String, val price: String, val repr: String) {
    @Throws(JSONException::class)
    fun toSkuDetails() =
        SkuDetails(repr)

    companion object {
        fun fromSkuDetails(details: SkuDetails): Product {
            return Product(details.sku, details.price, details.originalJson)
        }

        fun fromJson(json: String): Product {
            return fromSkuDetails(SkuDetails(json))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false

        if (id != other.id) return false
        if (price != other.price) return false
        if (repr != other.repr) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + repr.hashCode()
        return result
    }

    override fun toString(): String {
        return "Product(id=$id, price=$price, repr=$repr)"
    }
}
