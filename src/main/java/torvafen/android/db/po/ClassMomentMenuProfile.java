/*
 * Bundles the class-moment menus: a general menu list, parent live-cast menus, one teacher
 * live-cast menu, picture-book borrow data and a book menu, all stamped with a single syncTime
 * value.
 */
package torvafen.android.db.po;

import com.torvafen.http.model.ClassMomentBookMenuDTO;
import com.torvafen.http.model.ParentLiveCastMenuDTO;
import com.torvafen.http.model.PictureBookBorrowResponse;
import com.torvafen.http.model.TeacherLiveCastMenuDTO;

import java.util.List;

import torvafen.android.db.po.classmoment.ClassMomentMenu;

public class ClassMomentMenuProfile {
    public long syncTime;
    public List<ClassMomentMenu> menuList;
    public List<ParentLiveCastMenuDTO> parentLiveCastMenus;
    public TeacherLiveCastMenuDTO teacherLiveCastMenu;
    public PictureBookBorrowResponse pictureBook;
    public ClassMomentBookMenuDTO bookMenu;
}
