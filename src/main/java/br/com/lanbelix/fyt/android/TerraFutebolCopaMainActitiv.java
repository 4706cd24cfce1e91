/*
 * Declares an empty type with no fields or methods.
 */
package br.com.lanbelix.fyt.android;

public class TerraFutebolCopaMainActitiv {
}
