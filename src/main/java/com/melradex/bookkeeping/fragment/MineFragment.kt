/*
 * Drives a settings screen: fingerprint and payment-listening switches saved through SPUtils, rows
 * that open other activities, an Excel export of the bills table, and a monthly budget panel.
 * initData reads the saved flags, attaches all listeners and ends by calling compute with the
 * saved budget string. compute saves the budget, picks the panel title, and animates the budget,
 * this month's expense, the surplus and a WaveView percentage from zero over one second.
 * budgetAnimator keeps the latest animator so onDestroyView can cancel it, and onResume and
 * onPause pass 1 and 2 to the WaveView's setLifeDelegate.
 */
package com.melradex.bookkeeping.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Environment
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricPrompt

import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.ui.AboutActivity
import com.melradex.bookkeeping.ui.PrivacyActivity
import com.melradex.bookkeeping.ui.TypeSettingActivity
import com.melradex.bookkeeping.ui.UserAgreementActivity
import com.melradex.bookkeeping.ui.YearStatisticsActivity
import com.melradex.bookkeeping.utils.DataBaseUtils
import com.melradex.bookkeeping.utils.FingerprintUtils
import com.melradex.bookkeeping.utils.NotificationListenerServiceUtils
import com.melradex.bookkeeping.utils.SPUtils
import com.melradex.bookkeeping.widget.WaveView
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.util.InputInfo
import com.kongzue.dialog.v3.InputDialog
import com.liyu.sqlitetoexcel.SQLiteToExcel
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import me.weyye.hipermission.PermissionItem

import java.util.Date

/**
 * Fragment whose layout is mine_fragment; all view work happens in initData, after the view
 * exists, because every lookup goes through requireView().
 */
class MineFragment : BaseFragment() {
    override fun initData() {
        val fingerprint = SPUtils.getBoolean("fingerprint",false)
        requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).isChecked = fingerprint
        // The listener returns true for every event, so the switch never toggles itself; its
        // checked state changes only through the explicit assignments below, and only on
        // ACTION_DOWN.
        requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if(event?.action == MotionEvent.ACTION_DOWN)
                {
                    // Turning the switch off needs no check: it is unchecked and the stored flag
                    // cleared at once.
                    if(this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).isChecked)
                    {
                        this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).isChecked = false;
                        SPUtils.putBoolean("fingerprint",false)
                    }else{
                        // Without fingerprint support the switch stays off and nothing is stored.
                        if(!FingerprintUtils.supportFingerprint())
                        {
                            this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).isChecked = false;
                            return true
                        }
                        // The stored flag becomes true only in onAuthenticationSucceeded; the
                        // error and failed callbacks just uncheck the switch and leave the
                        // preference untouched.
                        FingerprintUtils.authenticate(this@MineFragment,object : BiometricPrompt.AuthenticationCallback()
                        {
                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                                Toast.makeText(this@MineFragment.context,"指纹异常请稍后再试",Toast.LENGTH_SHORT).show()
                                this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).isChecked = false
                            }

                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                Toast.makeText(this@MineFragment.context,"设置成功",Toast.LENGTH_SHORT).show()
                                SPUtils.putBoolean("fingerprint",true)
                                this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).isChecked = true
                            }

                            // BiometricPrompt reports a non-matching finger here while the prompt
                            // stays open, so a later match can still reach
                            // onAuthenticationSucceeded and turn the switch on.
                            override fun onAuthenticationFailed() {
                                this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchFingerprint).isChecked = false
                            }

                        })
                    }
                }
                return true
            }

        })
        requireView().findViewById<LinearLayout>(R.id.year).setOnClickListener {
            startActivity(Intent(requireContext(),YearStatisticsActivity::class.java))
        }
        val pay = SPUtils.getBoolean("pay",false)
        requireView().findViewById<SwitchCompat>(R.id.switchPay).isChecked = pay
        requireView().findViewById<SwitchCompat>(R.id.switchPay).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if(event?.action == MotionEvent.ACTION_DOWN)
                {
                    if(this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchPay).isChecked)
                    {
                        this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchPay).isChecked = false;
                        SPUtils.putBoolean("pay",false)
                    }else{
                        // Enabling needs notification-listener access already granted; without it
                        // the switch stays off and nothing is stored or requested.
                        if(NotificationListenerServiceUtils.isNotificationListenersEnabled(requireContext()))
                        {
                            this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchPay).isChecked = true;
                            SPUtils.putBoolean("pay",true)
                        }else{
                            this@MineFragment.requireView().findViewById<SwitchCompat>(R.id.switchPay).isChecked = false;
                        }
                    }
                }
                return true
            }
        })
        requireView().findViewById<LinearLayout>(R.id.out_data).setOnClickListener {
            // Only the external-storage write permission is requested, with its label and icon for
            // the HiPermission dialog.
            val permissions = ArrayList<PermissionItem>()
            permissions.add(PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入内存", R.drawable.permission_ic_storage));

            HiPermission
                .create(requireContext())
                .title(getString(R.string.write_memory))
                .permissions(permissions)
                .msg(getString(R.string.save_excel_tips))
                .animStyle(R.style.PermissionAnimModal)
                .style(R.style.PermissionBlueStyle)
                .checkMutiPermission(object : PermissionCallback {
                    override fun onClose() {
                        Toast.makeText(requireContext(),getString(R.string.excel_permission_fail),Toast.LENGTH_SHORT).show()
                    }

                    // The export starts only from onFinish; closing the permission dialog shows a
                    // failure toast instead.
                    override fun onFinish() {
                        sqlToExcel()
                    }

                    // Per-permission results are ignored; only onClose and onFinish act.
                    override fun onDeny(permission: String?, position: Int) {

                    }

                    override fun onGuarantee(permission: String?, position: Int) {
                    }


                })
        }
        requireView().findViewById<LinearLayout>(R.id.about).setOnClickListener {
            startActivity(Intent(context,AboutActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.xieyi).setOnClickListener {
            startActivity(Intent(context,PrivacyActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.yisi).setOnClickListener {
            startActivity(Intent(context,UserAgreementActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.budget_layout).setOnClickListener {
            // The OK listener passes the raw text to compute, which does its own empty and parse
            // checks.
            val dialog = InputDialog.show(requireActivity() as AppCompatActivity,getString(R.string.tips),getString(R.string.input_budget),getString(R.string.determine),getString(R.string.cancel),null).setOnOkButtonClickListener(object :OnInputDialogButtonClickListener{
                override fun onClick(baseDialog: BaseDialog?, v: View?, inputStr: String): Boolean {
                    compute(inputStr)
                    return false;
                }
            })
            // Input is limited to six characters of numbers with a decimal point, e.g. "1500.5";
            // text such as "." still fails toFloat and is caught in compute.
            dialog.setInputInfo(InputInfo().setMAX_LENGTH(6).setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL))
        }
        requireView().findViewById<LinearLayout>(R.id.type_setting).setOnClickListener {
            startActivity(Intent(context,TypeSettingActivity::class.java))
        }
        // The default "0" counts as no budget: compute shows the setting_budget title and starts
        // no animation.
        compute(SPUtils.getString("budget","0"))
    }

    /**
     * Reads bookKeep.db from the app's database path and writes an .xls named after setting_budget
     * into the app's external Documents directory. The query divides the millisecond timestamps
     * createtime and recordingtime by 1000 to format them as local time, and maps isexpend 1 and 0
     * to two labels; any other value gives NULL from the CASE.
     */
    fun sqlToExcel()
    {
        // Export failures are logged and shown in a toast.
        SQLiteToExcel.Builder(context)
            .setDataBase(context?.getDatabasePath("bookKeep.db")?.path)                             //存放目标数据库的路径
            .setOutputPath(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path)                                      //存放Excel文件目录的路径
            .setOutputFileName(getString(R.string.setting_budget)+".xls")                                  //存放Excel文件的名字
            .setSQL("SELECT \n       [id] AS [序号], \n       STRFTIME ('%Y-%m-%d %H:%M', [createtime] / 1000, 'unixepoch', 'localtime') AS [记录时间], \n       (CASE [isexpend] WHEN 1 THEN '支出' WHEN 0 THEN '收入' END) AS [是否支出], \n       [money] AS [数量], \n       STRFTIME ('%Y-%m-%d %H:%M', [recordingtime] / 1000, 'unixepoch', 'localtime') AS [消费时间], \n       [typename] AS [消费类型]\nFROM   [billentity];")           //查询语句
            .start(object :SQLiteToExcel.ExportListener{
                override fun onError(e: Exception) {
                    e.message?.let { Log.e("SQLiteToExcel", it) }
                    Toast.makeText(requireContext(),"导出失败",Toast.LENGTH_SHORT).show()
                }

                override fun onStart() {
                    Log.e("SQLiteToExcel","开始")
                }
                // The reported file path is inserted into the file_path_tips format string.
                override fun onCompleted(filePath: String?) {
                    Toast.makeText(requireContext(),String.format(getString(R.string.file_path_tips),filePath),Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, which passes 2 to the same method.
        requireView().findViewById<WaveView>(R.id.waveView).setLifeDelegate(1)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WaveView>(R.id.waveView).setLifeDelegate(2)
    }


    override fun onDestroyView() {
        // The budget animation updates this view, so it ends with it.
        budgetAnimator?.cancel()
        super.onDestroyView()
    }

    override fun initLayoutId(): Int {
        return R.layout.mine_fragment
    }

    /**
     * Holds the animator from the most recent compute call; null until compute gets past its empty
     * check.
     */
    private var budgetAnimator: ValueAnimator? = null

    /**
     * Parses the budget, reads the current month's totals, persists the string and animates the
     * panel; any exception in these steps ends in a single error toast.
     */
    fun compute(budgetStr:String)
    {
        // An empty string returns without saving, retitling or animating.
        if(TextUtils.isEmpty(budgetStr))
        {
            return
        }
        try {
            // Parsing comes before putString, so text that is not a number throws here and is
            // never saved.
            val budget = budgetStr.toFloat()
            // Month totals are read once here; every animation frame reuses expendCount from this
            // result.
            val countMonthData = DataBaseUtils.countMonthData(Date())
            val valueAnimator = ValueAnimator()
            budgetAnimator = valueAnimator
            valueAnimator.setFloatValues(0f,1f)
            valueAnimator.interpolator = LinearInterpolator()
            // The linear animator runs from 0 to 1, and each frame multiplies all three figures by
            // that fraction so they count up together.
            valueAnimator.addUpdateListener {
                val fraction = it.animatedValue as Float
                requireView().findViewById<TextView>(R.id.budget).text = String.format("%.2f",budget*fraction)
                requireView().findViewById<TextView>(R.id.expend).text = String.format("%.2f",countMonthData.expendCount*fraction)
                requireView().findViewById<TextView>(R.id.surplus).text = String.format("%.2f",(budget - countMonthData.expendCount)*fraction)
                // Surplus as a share of the budget. Budget 2000 and expense 500 give 1500 / 2000 *
                // 100 = 75 at the end, 37.5 at fraction 0.5, truncated to 37 by toInt.
                var percent = (budget - countMonthData.expendCount)/budget*100*fraction
                // Spending above the budget makes the share negative, so it is held at 0 for the
                // WaveView.
                if(percent < 0)
                {
                    percent = 0.0
                }
                requireView().findViewById<WaveView>(R.id.waveView).setPercent(percent.toInt())
            }
            valueAnimator.duration = 1000
            // Saved before the title check, so "0" is stored too and restores the no-budget state
            // on the next initData.
            SPUtils.putString("budget",budgetStr)
            // Only the exact string "0" counts as no budget; "0.0" or "00" get the change_budget
            // title and animate.
            val str = if("0" == budgetStr)
            {
                getString(R.string.setting_budget)
            }else{
                getString(R.string.change_budget)
            }
            requireView().findViewById<TextView>(R.id.budget_title).text = str
            // a budget of "0" means none is set, so nothing is animated
            if("0" != budgetStr)
            {
                valueAnimator.start()
            }
        }catch (e:Exception)
        {
            Toast.makeText(requireContext(),"数据异常",Toast.LENGTH_SHORT).show()
        }
    }
}
