/*
 * Empty package-private class with no fields or methods.
 */
package com.allator.gdc.data;

class PlaceholderHolder
{
}
