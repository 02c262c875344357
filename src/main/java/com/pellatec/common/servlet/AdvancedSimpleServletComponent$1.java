/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pellatec.common.servlet;

class AdvancedSimpleServletComponent$1 {}
