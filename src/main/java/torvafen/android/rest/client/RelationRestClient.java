package torvafen.android.rest.client;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

import torvafen.android.db.po.relation.ChatContactsUserModel;
import torvafen.android.db.po.relation.ChatMemberResponse;
import com.torvafen.http.model.ChildDetailModel;
import com.torvafen.http.model.ClassChildMember;
import torvafen.android.db.po.relation.ClassMembersResponse;
import torvafen.android.db.po.relation.SchoolMemberResponse;
import torvafen.android.db.po.relation.SchoolTeacherModel;
import torvafen.android.db.po.relation.ShareContactsResponse;
import com.torvafen.http.model.SimpleChildModel;
import torvafen.android.db.po.relation.SimpleClassModel;
import com.torvafen.http.model.SchoolSearchDataDTO;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor;

/**
 * 通讯录,班级等相关接口
 *
 */
@Rest(converters = {GsonHttpMessageConverter.class}, interceptors = { HttpBasicAuthenticatorInterceptor.class })
public interface RelationRestClient extends RestClientErrorHandling {
	
	/**
	 * 获取TA所在学校、班级的老师、班级、小朋友等相关组件列表
	 */
	@Get("v1/relation/school/members")
	SchoolMemberResponse getSchoolMembers();
	
	/**
	 * 获取TA所在班级下的群聊组件列表
	 */
	@Get("v1/relation/chat/members/{classId}")
	ChatMemberResponse getClassGroupMembers(long classId);

	/**
	 * 根据定位 获取当前位置附近学校
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param city 城市
	 */
	@Get("school/351/search/position?latitude={latitude}&longitude={longitude}&city={city}")
	List<SchoolSearchDataDTO> schoolSearchToPoint(double latitude, double longitude, String city);

	/**
	 * 根据关键字搜索学校，返回可选学校列表
	 * @param city 城市
	 * @param keyword 关键字
	 * @param offset 偏移量
	 */
	@Get("school/351/search/keyword?city={city}&keyword={keyword}&offset={offset}")
	List<SchoolSearchDataDTO> schoolSearchToKeyWord(String city, String keyword, String offset);

	/**
	 * 获取指定学校对应的老师列表信息
	 */
	@Get("v1/relation/school/{schoolId}/teachers")
	List<SchoolTeacherModel> getSchoolTeachers(long schoolId);
	
	/**
	 * 获取单聊联系人列表信息
	 */
	@Get("v1/relation/chat/peer_contacts?updateTime={updateTime}")
	List<ChatContactsUserModel> getPeerChatContacts(long updateTime);
	
	/**
	 * 获取指定班级的小朋友列表信息
	 */
	@Get("v1/relation/class/{classId}/children")
	List<SimpleChildModel> getClassChildren(long classId);
	
	/**
	 * 获取所在学校对应的班级列表信息
	 */
	@Get("v1/relation/school/classes")
	List<SimpleClassModel> getSchoolClasses();
	
	/**
	 * 家长端获取指定班级下的成员列表
	 */
	@Get("v1/relation/class/{classId}/members/parent")
	List<ClassChildMember> getClassMembersForParent(long classId);
	
	/**
	 * 老师端获取指定班级下的成员列表
	 */
	@Get("v1/relation/class/{classId}/members/teacher")
	ClassMembersResponse getClassMembersForTeacher(long classId);
	
	/**
	 * 获取所在学校下没有分配班级的老师列表
	 */
	@Get("v1/relation/school/noclass_teachers")
	List<SimpleUserModel> getNoClassTeachers();
	
	/**
	 * 获取所在学校老师群列表数据
	 */
	@Get("v1/relation/chat/teachers")
	ChatMemberResponse getTeacherMembers();
	
	/**
	 * 获取可以分享的联系人列表
	 */
	@Get("v1/relation/share/contacts?updateTime={updateTime}")
	ShareContactsResponse getShareableContacts(long updateTime);

	/**
	 * 获取指定小朋友的详细信息
	 */
	@Get("v1/relation/child/{childId}")
	ChildDetailModel getChildDetail(long childId);
}
