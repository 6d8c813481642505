package com.syvero.content.detail.impl;

import com.syvero.content.detail.IContentDetailInput;

/**
 * Base of the inputs a caller fills in place.
 */
public abstract class AContentDetailInput implements IContentDetailInput {
}
