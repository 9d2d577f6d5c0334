/*
 * Builds a grouped contact list for peer chat, shown in a pinned-header list. A teacher group
 * comes first, followed by one group for each locally stored class that has members. The groups
 * list is shared by reference with PeerMemberAdapter and is filled in onServiceReady from the
 * local DAOs; the title then shows the total member count.
 */
package torvafen.android.activity.classgroup;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.adapter.PeerMemberAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.ClassProfileDao;
import torvafen.android.db.dao.UserProfileDao;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.util.StringUtils;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;

public class ClassMembersForPeerActivity extends BaseMobileActivity {

	private PinnedHeaderListView listView;
	private PeerMemberAdapter adapter;
	/**
	 * This is the same list instance passed to the adapter in initViews; onServiceReady appends to
	 * it and then calls setData.
	 */
	private List<MemberGroup> groups = new ArrayList<MemberGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_member_for_peerchat);
		initViews();
	}

	private void initViews() {
		listView = (PinnedHeaderListView) findViewById(R.id.class_member_peer_chat_lv);
		adapter = new PeerMemberAdapter(this, groups);
		listView.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
	}

	@Override
	protected void onServiceReady(IServiceAIDL service) {
		// With a null service nothing is loaded and super.onServiceReady is not called.
		if (service != null) {
			List<UserProfile> teacherProfiles = UserProfileDao.getInstance()
					.getTeachers(false);
			List<ClassProfile> classProfiles = ClassProfileDao
					.getInstance().getAll();
			// A null teacher list becomes an empty one, so the teacher group is still added with a
			// count of 0.
			if (teacherProfiles == null) {
				teacherProfiles = new ArrayList<UserProfile>();
			}
			MemberGroup group = new MemberGroup();
			group.setTitle(getString(R.string.title_class_members_peer_chat_title,
					getString(R.string.teacher), teacherProfiles.size()));
			group.setMembers(teacherProfiles);
			// Groups are appended without clearing, so each call adds its groups after any added
			// earlier.
			groups.add(group);
			int totalSize = teacherProfiles.size();
			if (classProfiles != null && classProfiles.size() > 0) {
				for (ClassProfile item : classProfiles) {
					List<UserProfile> classMember = UserProfileDao.getInstance()
							.getByClassId(item.getId());
					// A class with no members gets no group and adds nothing to the total. For
					// example, 3 teachers, class A with 20 members and class B with none give two
					// groups and a title count of 23.
					if (!StringUtils.isEmpty(classMember)) {
						MemberGroup grp = new MemberGroup();
						grp.setTitle(getString(R.string.title_class_members_peer_chat_title,
								item.getClassName(), classMember.size()));
						grp.setMembers(classMember);
						groups.add(grp);
						totalSize += classMember.size();
					}
				}
			}
			adapter.setData(groups);
			setTitle(getString(R.string.title_class_members_peer_chat_with_count,
					totalSize));
			super.onServiceReady(service);
		}
	}

	/**
	 * Non-static inner class holding one header title and that header's member list; setMembers
	 * replaces the list reference rather than copying it.
	 */
	public class MemberGroup {
		private String title;
		private List<UserProfile> members = new ArrayList<UserProfile>();

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<UserProfile> getMembers() {
			return members;
		}

		public void setMembers(List<UserProfile> userProfiles) {
			this.members = userProfiles;
		}
	}
}
