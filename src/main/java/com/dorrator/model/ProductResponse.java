package com.dorrator.model;

/**
 * Answer of getProductResponse; the app reads nothing from it.
 */
public class ProductResponse {
}
