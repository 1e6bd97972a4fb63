/*
 * Mutable value holding a publisher, product and name, which Image carries as its plan and which
 * Jackson maps to keys of the same names. It can be filled through the three-argument constructor,
 * or through the empty one followed by setters. Equality and hashing cover all three fields.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ImagePlan {

    @JsonProperty("publisher")
    private String mPublisher;
    @JsonProperty("product")
    private String mProduct;
    @JsonProperty("name")
    private String mName;

    public ImagePlan(String publisher,
                     String product,
                     String name) {
        mPublisher = publisher;
        mProduct = product;
        mName = name;
    }

    public  ImagePlan () {}

    public String getPublisher() {
        return mPublisher;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getName() {
        return mName;
    }
    public void setPublisher(String publisher) {
        this.mPublisher = publisher;
    }

    public void setProduct(String product) {
        this.mProduct = product;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test means a subclass instance never equals an ImagePlan, and
        // Objects.equals treats two nulls as equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImagePlan that = (ImagePlan) o;
        return Objects.equals(mPublisher, that.mPublisher) && Objects.equals(mProduct, that.mProduct)
                && Objects.equals(mName, that.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPublisher, mProduct, mName);
    }
}
