package com.google.ads.interactivemedia.v3.impl;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Implementation of the BaseDisplayContainer interface.
 */
public class BaseDisplayContainerImpl implements BaseDisplayContainer {

  // Counter used for generating the id of every companion slot.
  private static int companionSlotCount = 0;

  private ViewGroup adContainer;
  private Collection<CompanionAdSlot> companionSlots = Collections.emptyList();

  // Lazily initialized map of companion slots.
  private Map<String, CompanionAdSlot> companionSlotMap = null;

  public BaseDisplayContainerImpl() {}

  /**
   * Lazily generates an ID for every companion slot and returns a Map
   * from those IDs to the corresponding CompanionAdSlot.
   */
  public Map<String, CompanionAdSlot>  getCompanionSlotMap() {
    // Lazy-initialize the slot map.
    if (companionSlotMap == null){
      com.google.c.b.n.a_2<String, CompanionAdSlot> mapBuilder =
          new com.google.c.b.n.a_2<String, CompanionAdSlot>();
      for (CompanionAdSlot slot : companionSlots) {
        // Null slots are skipped and use up no id.
        if (slot != null) {
          // The counter is static, so ids keep increasing across containers. For example, after
          // three slots, the next container's first slot gets compSlot_3.
          String id = "compSlot_" + companionSlotCount++;
          mapBuilder.a(id, slot);
        }
      }
      // Built only once. Later setCompanionSlots calls do not change this cached map.
      companionSlotMap = mapBuilder.a();
    }
    return companionSlotMap;
  }

  @Override
  public ViewGroup getAdContainer() {
    return adContainer;
  }

  @Override
  public Collection<CompanionAdSlot> getCompanionSlots() {
    return companionSlots;
  }

  @Override
  public void setAdContainer(ViewGroup container) {
    adContainer = container;
  }

  @Override
  public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
    // companionSlotMap is not reset, so a map that was already built keeps the earlier slots.
    this.companionSlots = companionSlots;
  }
}
