/*
 * Declares an empty package-private class with no members.
 */
package com.zalsalin.tecs;

class TecsHost$1 {}
