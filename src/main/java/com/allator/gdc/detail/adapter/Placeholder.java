/*
 * An empty class with no members and no behavior.
 */
package com.allator.gdc.detail.adapter;

class Placeholder {
}
