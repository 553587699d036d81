/*
 * Four states with no numeric values; only their names and declaration order distinguish them.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum VersionBlockMode {
    UPDATED,
    WARNING,
    BLOCK,
    INVALID
}
