package com.lorravia.activity;

import com.lorravia.model.OfferItem;

/**
 * A task image from the server's task list: an id and an image name, as an offer has.
 */
public class ImageItem extends OfferItem {
}
