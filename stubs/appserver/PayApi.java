// Stand-in for the app's server: billing answers, unpaid unless a test hook says otherwise.
package appserver;

import static appserver.AppServer.id;
import static appserver.AppServer.obj;

/** Stand-in for the app's server: the billing api paths, driven by setPaid/setMonthlyMember/setSeniorMember/setNoPasswordPay. */
class PayApi {

    PayApi(final AppServer s) {
        s.route("/pay/isMonthlyMember", c -> obj("isMonthlyMember", s.monthly.contains(id(c.me())) ? 1 : 0));
        // signed for automatic re-purchase: only a monthly member is
        s.route("/pay/isHaveAgency", c -> obj("status", s.monthly.contains(id(c.me())) ? 1 : 0));
        s.route("/pay/isSeniorMember", c -> obj("isSucceed", s.senior.contains(id(c.me())) ? 1 : 0));
        s.route("/pay/isShortageOfBeans", c -> obj("isShortageOfBeans", s.isPaid(c.me()) ? 0 : 1));
        s.route("/pay/getServiceType", c -> s.config.getAsJsonObject("serviceType").deepCopy());
        // flag 1: the member is set up for password-free pay and the payment went through
        s.route("/pay/goNoPasswordPay", c -> obj("noPasswordStatus", obj("flag", s.noPassword.contains(id(c.me())) ? "1" : "0")));
        s.route("/user/isPay", c -> obj("hasPay", s.isPaid(c.me()) ? 1 : 0));
        s.route("/msg/getUserPayType", c -> obj("payType", s.isPaid(c.me()) ? 1 : 0));
    }
}
