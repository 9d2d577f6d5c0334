package torvafen.android.rest.client;

import java.util.List;
import java.util.Map;

import org.androidannotations.api.rest.RestClientErrorHandling;

import com.torvafen.http.model.UserBonus;
import torvafen.android.db.po.userbonus.UserBonusProfile;
import torvafen.android.db.po.userbonus.UserInfo;

/**
 * The referral bonus calls: bonus profile and list, settling a bonus, the bank card and its SMS code.
 */
public interface UserBonusRestClient extends RestClientErrorHandling {

    UserInfo createUserCard(UserInfo userInfo);

    UserInfo deleteUserInfo();

    List<UserBonus> getUserBonus(long minUpdateTime, String statue);

    UserBonusProfile getUserBonusProfile();

    String requestSettle(long bonusId);

    String sendVefyCode(Map<String, String> phoneMap);
}
