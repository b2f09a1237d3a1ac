/*
 * Runs a login screen that offers SMS-code login by phone, a one-key login through the
 * OneKeyLoginManager SDK when the app state is ready, and WeChat login, which can lead into a
 * phone-binding step. Click handlers check input on the activity and then call LoginViewModel. The
 * view model reports back through four streams observed in bindData, whose handlers show toasts,
 * reveal the image captcha, switch into bind mode or toggle the loading dialog. The flags
 * imgVerificationShown and bindingPhone, along with captchaId, carry state between these
 * callbacks. Server status codes set them, and later clicks read them to choose which view-model
 * call to make.
 */
package cn.net.telridor.martin.ui.account.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.viewModels
import app.config.WebUrls
import app.config.UserManager
import app.state.AppState
import app.ui.span.PrivacyPolicySpan
import app.ui.span.UserAgreementSpan
import app.util.JsonUtils
import app.util.ui.toast
import app.ui.visibility.show as visible
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.umeng.WxLoginResult
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.ShanYanToken
import cn.net.telridor.martin.ui.BaseAppActivity
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import kotlinx.android.synthetic.main.login_activity.*
import base.common.lib.ui.view.ext.image.loadUrl
import java.util.UUID

class LoginActivity : BaseAppActivity() {

  /**
   * Keys for the launching intent, read only by jumpAfterLogin after a successful login.
   */
  companion object{
    const val EXTRA_TARGET_CLASS = "extra_target_class"
    const val EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN = "EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN"
  }

  /**
   * Set once the server answers with status 1913 or 1914 and never cleared here; from then on
   * validateInput requires captcha text and onSendSmsClick sends captchaId with it.
   */
  private var imgVerificationShown = false
  /**
   * Set by switchToBindPhoneMode after status 1917; it makes the login button call bindPhone
   * instead of login.
   */
  private var bindingPhone = false
  private val viewModel by viewModels<LoginViewModel>()

  /**
   * Gates the login and WeChat buttons only; sending an SMS code does not require the agreement
   * box.
   */
  private fun checkAgreement(): Boolean {
    return if (!tv_agreement.isChecked) {
      toast("您需要阅读《用户服务协议》和《隐私政策》后勾选同意")
      false
    } else {
      true
    }
  }

  /**
   * Id of the captcha image currently shown, replaced by each refreshCaptcha, so the id sent with
   * an SMS request always matches the last image loaded; it stays empty until the first refresh.
   */
  private var captchaId = ""

  /**
   * These observers are the only path by which the outcomes of the click handlers reach the
   * screen.
   */
  override fun bindData() {
    viewModel.loginResult().observe(this, { onLoginResult(it) })
    viewModel.smsResult().observe(this, { onSmsResult(it) })
    viewModel.wxLoginResult().observe(this, { onWxLoginResult(it) })
    viewModel.uiState.observe(this, { onUiStateChanged(it) })
  }

  override fun getLayoutId(): Int {
    return R.layout.login_activity
  }

  override fun getPageName(): String {
    return "登录页"
  }

  override fun initView() {
    // The one-key button stays hidden unless the app state is ready, the same condition
    // initOneKeyLogin checks.
    if (AppState.INSTANCE.isReady()) {
      tv_one_key_login.visible()
      tv_one_key_login.setOnClickListener(this::onOneKeyLoginClick)
    }
    iv_back.setOnClickListener(this::onBackClick)
    btn_sms_captcha.setOnClickListener(this::onSendSmsClick)
    img_pic_verification_code.setOnClickListener(this::onCaptchaImageClick)
    sms_login.setOnClickListener(this::onLoginClick)
    btn_login_weixin.setOnClickListener(this::onWeixinLoginClick)
    setupAgreementText()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    if (UserManager.isLoginUser) {
      // 如果已经登录过了
      finish()
    }
    // The one-key flow is configured and opened before super.onCreate is called.
    initOneKeyLogin()
    super.onCreate(savedInstanceState)
  }

  override fun needImmersionBar(): Boolean {
    return true
  }

  private fun validateInput(phoneNumber: String, imgCaptchaContent: String): Boolean {
    return when {
      !StringUtils.isPhoneNumber(phoneNumber) -> {
        toast("手机号码有误，请检查后重试")
        false
      }
      // The captcha field is checked only after the server has asked for one; before that, an
      // empty field passes.
      imgVerificationShown && StringUtils.isEmpty(imgCaptchaContent) -> {
        toast("请输入图形验证码")
        false
      }
      else -> true
    }
  }

  private fun onSmsResult(result: APIResult<*>) {
    if (result is APIResult.Error) {
      // 1913 only reveals the captcha, while 1914 also reports a wrong answer; because
      // showImgCaptcha loads a new image, the old answer is never resent.
      when (result.exception.status){
        1912->{
          toast("短信验证码发送失败")
        }
        1913->{
          showImgCaptcha()
        }
        1914->{
          showImgCaptcha()
          toast("图形验证码错误，请重新输入")
        }
        else ->{
          toast("短信验证码发送失败，请重试")
        }
      }
      // Any error resets the countdown started in onSendSmsClick, so the button can be pressed
      // again at once.
      btn_sms_captcha.reset()
    } else {
      toast("短信验证码发送成功")
    }
  }

  private fun showImgCaptcha() {
    toast("请输入图形验证码")
    container_img_cerification_code.visibility = View.VISIBLE
    imgVerificationShown = true
    refreshCaptcha()
  }

  private fun onLoginResult(result: APIResult<*>) {
    if (result is APIResult.Success) {
      toast("登录成功")
      finish()
      // finish() does not end this method, so the optional jump still starts the target activity
      // after the login screen is marked to close.
      jumpAfterLogin()
    } else if (result is APIResult.Error) {
      // 1917 moves the screen into phone-binding mode; 1744 shows the server's message when it is
      // non-empty, otherwise a generic text.
      when (result.exception.status) {
        1913 -> {
          showImgCaptcha()
        }
        1917->{
          toast("请绑定手机号")
          switchToBindPhoneMode()
        }
        1918 -> {
          toast("手机号已绑定其他微信账号")
        }
        1915 -> {
          toast("短信验证码错误，请检查后重试")
        }
        1911 -> {
          toast("短信验证码已过期，请重新获取")
        }
        1744->{
          toast(if (result.exception.msg.isNotEmpty()) result.exception.msg else "请求失败")
        }
        else -> {
          toast("登录失败")
        }
      }
    }
  }

  /**
   * Unchecks the agreement box, so the user must tick it again before binding, because
   * onLoginClick checks it; the WeChat button and logo are hidden and the button is relabelled.
   */
  private fun switchToBindPhoneMode() {
    bindingPhone = true
    tv_agreement.isChecked = false
    wx_container.visibility = View.GONE
    iv_login_logo.visibility = View.GONE
    sms_login.text = "绑定"
    phone_bind_title.visibility = View.VISIBLE
  }

  private fun onWxLoginResult(result: WxLoginResult) {
    toast(result.message)
    viewModel.handleWxLogin()
  }

  /**
   * Any state other than IS_LOADING, including null, dismisses the dialog.
   */
  private fun onUiStateChanged(state: BaseViewModel.UiState?) {
    if (state === BaseViewModel.UiState.IS_LOADING) {
      showLoadingDialog()
    } else {
      dismissLoadingDialog()
    }
  }

  /**
   * This runs only when AppState.INSTANCE.isReady(). It is called from onCreate and again on each one-key
   * button tap.
   */
  @SuppressLint("UseCompatLoadingForDrawables")
  private fun initOneKeyLogin() {
    if (AppState.INSTANCE.isReady()) {
      val builder = ShanYanUIConfig.Builder()
      builder
        .setLogoImgPath(getDrawable(R.mipmap.ic_launcher))
        .setAuthBGImgPath(getDrawable(R.drawable.shape_splash_background))
        .setNavReturnImgPath(getDrawable(R.drawable.btn_back_gray))
        .r(15)
        .n(20)
        .p(10)
        .q(5)
        .z(Color.parseColor("#ffffff"))
        .x(170)
        .W(230)
        .A(true)
        .l(140)
        .a(50)
        .a(45)
        .d(250)
        .e(Color.parseColor("#ffffff"))
        .setLogBtnImgPath(getDrawable(R.drawable.btn_app_neutral_dark_background))
        .w(false)
        .setPrivacyCustomToastText("您需要阅读《用户服务协议》和《隐私政策》后勾选同意")
        .setAppPrivacyOne("用户服务协议", WebUrls.getDisclaimerUrl())
        .setAppPrivacyTwo("隐私政策", WebUrls.getUserPermissionUrl())
        .setAppPrivacyColor(Color.parseColor("#ffffff"), Color.parseColor("#16dbdb"))
        .setCheckedImgPath(getDrawable(R.drawable.ic_agreement_checked))
        .setUncheckedImgPath(getDrawable(R.drawable.ic_agreement_uncheck))
      OneKeyLoginManager.getInstance().setAuthThemeConfig(builder.build())
      // The first callback goes to onOneKeyLoginError; the second, carrying a code and a result
      // string, goes to onOneKeyLoginResult.
      OneKeyLoginManager.getInstance().openLoginAuth(false, { code, result -> onOneKeyLoginError(code, result) }) { code, result ->
        onOneKeyLoginResult(
          code,
          result
        )
      }
    }
  }

  private fun onOneKeyLoginResult(code: Int, result: String) {
    // The auth screen is closed before the code is checked, so it is dismissed on success and
    // failure alike.
    OneKeyLoginManager.getInstance().finishAuthActivity()
    // 1000: the result carries the one-key login token
    if (code == 1000) {
      // The result string is parsed as JSON into ShanYanToken and handed to the view model; any
      // other code leaves the user on the SMS form with a toast.
      val token = JsonUtils.fromJson(result, ShanYanToken::class.java)
      viewModel.oneKeyLogin(token)
    } else {
      toast("一键登录失败，您可以使用短信验证码登录")
    }
  }

  private fun onOneKeyLoginError(code: Int, result: String) {

  }

  private fun onOneKeyLoginClick(view: View) {
    initOneKeyLogin()
  }

  private fun onBackClick(view: View) {
    onBackPressed()
  }

  private fun refreshCaptcha() {
    // A UUID is 36 characters; with its four dashes removed it becomes 32 hex characters, which
    // are appended directly to the captcha URL.
    captchaId = UUID.randomUUID().toString()
    captchaId = captchaId.replace("-", "")
    img_pic_verification_code.loadUrl(WebUrls.getImageCaptchaUrl() + captchaId, R.drawable.img_captcha_loading_failed, R.drawable.img_captcha_loading_failed)
  }

  private fun setupAgreementText() {
    val tip = getText(R.string.user_agreement_remind).toString()
    val tipSpan = SpannableString(tip)
    val color = resources.getColor(R.color.colorAccent)

    // Each span covers exactly the substring found in the reminder text; if 《隐私政策》 starts at index
    // 10, the span runs from 10 to 16, six characters including the brackets.
    var partialTip = "《隐私政策》"
    var index = tip.indexOf(partialTip)
    tipSpan.setSpan(PrivacyPolicySpan(this, color), index, index + partialTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    partialTip = "《用户服务协议》"
    index = tip.indexOf(partialTip)
    tipSpan.setSpan(UserAgreementSpan(this, color), index, index + partialTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    // Without LinkMovementMethod, taps on the spans would not reach them and the text would only
    // be coloured.
    tv_agreement.movementMethod = LinkMovementMethod.getInstance()
    tv_agreement.text = tipSpan
  }

  private fun onSendSmsClick(view: View) {
    val phoneNumber = sms_phone.text.toString()
    val imgCaptchaContent = edit_img_verification_code.text.toString()

    if (!validateInput(phoneNumber, imgCaptchaContent)) {
      return
    }

    // The countdown starts before the request is sent; onSmsResult resets it if the request fails.
    btn_sms_captcha.startCount()

    // The captcha id and answer are sent only once the server has asked for an image captcha.
    if (imgVerificationShown) {
      viewModel.sendSmsCaptcha(phoneNumber, captchaId = captchaId, imgCaptchaContent = imgCaptchaContent)
    } else {
      viewModel.sendSmsCaptcha(phoneNumber = phoneNumber)
    }
  }

  private fun onCaptchaImageClick(view: View) {
    refreshCaptcha()
  }

  private fun jumpAfterLogin(){
    val shouldDo = intent.getBooleanExtra(EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, false)
    val target = intent.getSerializableExtra(EXTRA_TARGET_CLASS)
    // The jump happens only when the flag is true and the target extra is a Class; all original
    // extras, including these two keys, are copied to the new intent.
    if(shouldDo && target != null && target is Class<*>){
      val targetIntent = Intent(this@LoginActivity, target)
      intent.extras?.let {
        targetIntent.putExtras(it)
      }
      startActivity(targetIntent)
    }
  }

  private fun onLoginClick(view: View) {
    if (!checkAgreement()) {
      return
    }

    val phoneNumber = sms_phone.text.toString()
    val smsCaptchaContent = edit_msg_verification_code.text.toString()

    // Unlike onSendSmsClick, this path ignores the image captcha; depending on bindingPhone, the
    // same button either binds the phone or logs in.
    if (StringUtils.isPhoneNumber(phoneNumber)) {
      if (StringUtils.isVerificationCode(smsCaptchaContent)) {
        if(bindingPhone){
          viewModel.bindPhone(phoneNumber = phoneNumber, captchaContent = smsCaptchaContent)
        }else{
          viewModel.login(phoneNumber = phoneNumber, captchaContent = smsCaptchaContent)
        }
      } else {
        toast("请输入短信验证码")
      }
    } else {
      toast("手机号码有误，请检查后重试")
    }
  }

  private fun onWeixinLoginClick(view: View) {
    if (!checkAgreement()) {
      return
    }
    // The activity itself is passed so the view model can start the WeChat flow; its outcome
    // returns through the wxLoginResult observer.
    viewModel.wxLogin(this@LoginActivity)
  }
}
