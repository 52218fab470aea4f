/*
 * Implementers receive the grid position of the tapped photo.
 */
package com.vellavan.amor;

/** Told which photo of the grid was tapped. */
public interface PhotoSelectionListener {
    void openPhoto(int position);
}
