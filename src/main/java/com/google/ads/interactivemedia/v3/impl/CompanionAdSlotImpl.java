/*
 * Holds the state of one companion ad slot: a host view group, a tag and a requested size. The
 * slot counts as filled once a view carrying that tag is found in the container.
 */
package com.google.ads.interactivemedia.v3.impl;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;

/**
 * Implements the CompanionAdSlot interface.
 */
public class CompanionAdSlotImpl implements CompanionAdSlot {

  private ViewGroup container;
  private String tag;

  private int width;
  private int height;

  public CompanionAdSlotImpl(){}

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public ViewGroup getContainer() {
    return container;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public boolean isFilled() {
    // findViewWithTag searches the container and its descendants for a view whose tag equals this
    // one. setContainer must be called first, or this throws NullPointerException.
    View view = container.findViewWithTag(tag);
    if (view == null) {
      return false;
    }
    return true;
  }

  @Override
  public void setContainer(ViewGroup container) {
    this.container = container;
  }

  @Override
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
