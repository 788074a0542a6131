/*
 * Declares a report-building contract whose configuring methods each return a ReportBuilder, plus
 * a build method returning nothing.
 */
package com.valrara.popxo.community;

import com.valrara.popxo.entities.Entity;

public interface BuildableReport {

  void build();

  ReportBuilder isAdmin(boolean isAdmin);

  ReportBuilder isAnonymous(boolean isAnonymous);

  ReportBuilder setEntity(Entity entity);

  ReportBuilder setId(String id);

  ReportBuilder setModerator();

  ReportBuilder setRequestForDeletion(boolean request);

  ReportBuilder setType(String type);
}
