/*
 * A Serializable type with no fields or methods.
 */
package eu.obvano.motveu.model;

import java.io.Serializable;

public class Edge implements Serializable {
}
