/*
 * Declares the REST calls for class moments, class courses, weekly summaries and class albums.
 * Each annotation gives the HTTP verb and a path template. Braced names in the template are filled
 * from the parameters with the same name. A parameter not named in the template becomes the JSON
 * request body, and the return type is what the response body is parsed into.
 */
package torvafen.android.rest.client;

import java.util.List;

import org.androidannotations.annotations.rest.Delete;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Put;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

import torvafen.android.activity.classgroup.album.model.CreateVideoAlbumBean;
import torvafen.android.db.po.classmoment.ChildWeekSummary;
import torvafen.android.db.po.classmoment.ClassCourseContent;
import torvafen.android.db.po.classmoment.ClassCourseContentRequest;
import torvafen.android.db.po.classmoment.ClassCourseDetail;
import torvafen.android.db.po.classmoment.ClassCourseRequest;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.db.po.classmoment.ClassMomentForCourse;
import torvafen.android.db.po.classmoment.ClassMomentReply;
import torvafen.android.db.table.ClassWeekSummary;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor;

/**
 * Gson converts request and response bodies to and from JSON, and the basic-authentication
 * interceptor is attached to every request this client sends.
 */
@Rest(
    converters = GsonHttpMessageConverter.class,
    interceptors = { HttpBasicAuthenticatorInterceptor.class }
)
public interface ClassMomentRestClient extends RestClientErrorHandling {

    /**
     * 在服务器删除一条班级动态
     * 
     * @param classId 班级Id
     * @param classMomentId 班级动态Id
     */
    @Delete("v3/school/class/moment/{classId}/delete/{classMomentId}")
    public String deleteClassMoment(long classId, final long classMomentId);

    /**
     * 回复班级动态
     * 
     * @param classId 班级Id
     * @param classMomentId 班级动态Id
     * @param replyPO 回复
     * @return 回复内容
     */
    @Put("v3/school/class/moment/{classId}/reply/{classMomentId}")
    public ClassMomentReply replyClassMoment(long classId, final long classMomentId, ClassMomentReply replyPO);

    /**
     * 删除一条动态回复
     * 
     * @param classMomentReplyId 回复Id
     */
    @Delete("v3/school/class/moment/delete/reply/{classMomentReplyId}")
    public String deleteClassMomentReply(long classMomentReplyId);

    /**
     * 获取指定班级动态
     * 
     * @param classMomentId 班级动态Id
     * @return 班级动态
     */
    @Get("v3/school/class/moment/{classMomentId}/detail")
    public ClassMoment getClassMoment(long classMomentId);

    // DELETE by content id. The reply body is returned unparsed as a String.
    @Delete("class/course/351/content/{contentId}/delete")
    public String classCourseDelete(long contentId);

    // PUT with the request object serialized as the body. The created content is parsed from the
    // reply.
    @Put("class/course/351/content/create")
    public ClassCourseContent classCourseCreate(ClassCourseContentRequest request);

    // GET on the class id alone. The reply is parsed as a full ClassCourseDetail.
    @Get("class/course/351/copy/{classId}/lastweeek")
    public ClassCourseDetail copyLastWeek(long classId);

    /**
     * 获取班级动态列表
     * 
     * @param schoolId 学校Id
     * @param classId 班级Id
     * @param dataType 数据类型
     * @param minUpdateTime 最小更新时间
     * @return 动态列表
     */
    @Get("v3/school/class/moment/{schoolId}/{classId}/list?type={dataType}&minUpdateTime={minUpdateTime}")
    public List<ClassMoment> getClassMomentList(long schoolId, long classId, ClassGroupMenu dataType, long minUpdateTime);

    /**
     * 获取学校动态列表
     * 
     * @param schoolId 学校Id
     * @param dataType 数据类型
     * @return 学校动态列表
     */
    @Get("v3/school/class/moment/{schoolId}/0/list?type={dataType}")
    public List<ClassMoment> getSchoolMomentList(long schoolId, ClassGroupMenu dataType);

    // weekTime is sent as a query parameter, not as a path segment.
    @Get("class/course/351/{classId}/detail?weekTime={weekTime}")
    public ClassCourseDetail getClassCourseToWeekTime(long classId, long weekTime);

    // No paging or time filter is sent, only the class id in the path.
    @Get("class/course/351/{classId}/contents")
    public List<ClassCourseContent> getClassCourseInfo(long classId);

    // Looks the course detail up by moment id rather than by class and week.
    @Get("class/course/351/byid/{momentId}/detail")
    public ClassCourseDetail getClassCourseToMomentId(long momentId);

    // POST with the request object as the JSON body. The reply is returned as a raw String.
    @Post("class/course/351/save")
    public String classCourseCreateAndEdit(ClassCourseRequest request);

    // Overloaded with the two-argument form below. This one selects by moment id, and that one
    // selects by class id and week.
    @Get("v3/school/class/moment/{momentId}/course/detail")
    public ClassMomentForCourse getClassCourse(long momentId);

    // Lists the course moments of a class for the week given in the query string.
    @Get("v3/school/class/moment/{classId}/list/course?weekTime={weekTime}")
    public ClassMomentForCourse getClassCourse(long classId, long weekTime);

    // POST that sends no body. Only the class id in the path is transmitted.
    @Post("v3/school/class/moment/{classId}/course/settings/save")
    public String getCourseSettingResult(long classId);

    // Reads the course settings of a class as a raw String, which callers must parse themselves.
    @Get("v3/school/class/moment/{classId}/course/settings")
    public String getClassCourseSetting(long classId);

    // Class-level list for one week, parsed into ChildWeekSummary elements.
    @Get("v2/class/weeksummary/{classId}/list?weekTime={weekTime}")
    public List<ChildWeekSummary> getClassWeekSummary(long classId, long weekTime);

    // One child and one week. Compare getChildWeekSummarys, which takes a lower week bound
    // instead.
    @Get("v2/class/weeksummary/child/{childId}/detail?weekTime={weekTime}")
    public ClassWeekSummary getChildWeekSummary(long childId, long weekTime);

    // minWeekTime is a lower bound sent in the query string. The reply is a list of
    // ClassWeekSummary.
    @Get("v2/class/weeksummary/child/{childId}/list?minWeekTime={minWeekTime}")
    public List<ClassWeekSummary> getChildWeekSummarys(long childId, long minWeekTime);

    // PUT with the album bean as the JSON body. The reply text is returned unparsed.
    @Put("class/album/351/create")
    public String createVideoAblun(CreateVideoAlbumBean createVideoAlbumBean);

    // Album entries are parsed as ClassMoment objects, and minUpdateTime goes in the query string.
    @Get("class/album/351/{classId}/list?minUpdateTime={minUpdateTime}")
    public List<ClassMoment> getClassAblumList(long classId, long minUpdateTime);

    // Album detail by moment id, parsed into the same ClassMoment type that getClassMoment
    // returns.
    @Get("class/album/351/{momentId}/detail")
    public ClassMoment getClassAblumDeatail(long momentId);
}
