// Stand-in for PDFTron's Matrix2D (not served): the placement of an element; only the identity is used.
package com.pdftron.common;

public class Matrix2D {
}
