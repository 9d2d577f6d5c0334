/*
 * Builds a ProjectExplorerTracker on each get(). It fetches a fragment and a tracker from the two
 * providers and passes them to the constructor. It then hands the new instance to membersInjector,
 * so the remaining members are filled in before the instance is returned.
 */
package com.duanqu.qupai.editor;

import b.a.a_2;

import com.duanqu.qupai.tracking.Tracker;

public final class ProjectExplorerTracker_Factory implements a_2<ProjectExplorerTracker> {
  private final b.a_2<ProjectExplorerTracker> membersInjector;

  private final c.a.a_2<ProjectExplorerFragment> fragmentProvider;

  private final c.a.a_2<Tracker> trackerProvider;

  public ProjectExplorerTracker_Factory(
      b.a_2<ProjectExplorerTracker> membersInjector,
      c.a.a_2<ProjectExplorerFragment> fragmentProvider,
      c.a.a_2<Tracker> trackerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert fragmentProvider != null;
    this.fragmentProvider = fragmentProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public final ProjectExplorerTracker get() {
    // Each call creates a new instance and queries both providers again; nothing here caches the
    // result.
    ProjectExplorerTracker instance =
        new ProjectExplorerTracker(fragmentProvider.get(), trackerProvider.get());
    // Member injection runs after construction because it needs an existing object to fill.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static a_2<ProjectExplorerTracker> create(
      b.a_2<ProjectExplorerTracker> membersInjector,
      c.a.a_2<ProjectExplorerFragment> fragmentProvider,
      c.a.a_2<Tracker> trackerProvider) {
    return new ProjectExplorerTracker_Factory(membersInjector, fragmentProvider, trackerProvider);
  }
}
