/*
 * Declares a package-private class with no members or behaviour.
 */
package com.allator.gdc;

class StubHolder {

}
