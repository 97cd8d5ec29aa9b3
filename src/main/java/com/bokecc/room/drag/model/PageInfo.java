package com.bokecc.room.drag.model;

/**
 * The page a drawing belongs to: the document view's page descriptor, for DrawInfo here.
 */
public class PageInfo extends com.bokecc.ccdocview.model.PageInfo {
}
