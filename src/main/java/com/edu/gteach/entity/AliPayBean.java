/*
 * Declares an empty entity type with no fields or methods.
 */
package com.edu.gteach.entity;

public  class AliPayBean {
}
