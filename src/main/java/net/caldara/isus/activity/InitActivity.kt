package net.caldara.isus.activity

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.welnoto.classcard.R
import kotlinx.android.synthetic.main.activity_init.*
import net.caldara.isus.ISUS
import net.caldara.isus.preference.PreferenceManager
import net.caldara.isus.service.StatusPostService

/**
 * Device setup: one field per device setting, filled with the stored values. Save stores them with
 * initialized = true, starts the status posts and returns RESULT_OK; backing out returns no OK.
 */
class InitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_init)
        val p = PreferenceManager.getInstance()
        server.setText(p.server)
        protocal.setText(p.protocal)
        schoolId.setText(p.schoolId)
        schoolName.setText(p.schoolName)
        schoolLogo.setText(p.schoolLogo)
        classId.setText(p.classId)
        className.setText(p.className)
        displayModel.setText(p.displayModel)
        cReaderType.setText(p.cReaderType.toString())
        peripherals.setText(p.peripherals.toString())
        attendModel.setText(p.attendModel.toString())
        tunnelId.setText(p.tunnelId.toString())
        CMDB.setText(p.cmdb)
        token.setText(p.token)
        udpPort.setText(p.udpPort.toString())
        save.setOnClickListener {
            p.server = text(server)
            p.protocal = text(protocal)
            p.schoolId = text(schoolId)
            p.schoolName = text(schoolName)
            p.schoolLogo = text(schoolLogo)
            p.classId = text(classId)
            p.className = text(className)
            p.displayModel = text(displayModel)
            p.cReaderType = num(cReaderType)
            p.peripherals = num(peripherals)
            p.attendModel = num(attendModel)
            p.tunnelId = num(tunnelId)
            p.cmdb = text(CMDB)
            p.token = text(token)
            p.udpPort = num(udpPort)
            p.initialized = true
            // status posting starts now, as ISUS.init starts it on a device that is already set up
            if (!ISUS.instance.se) StatusPostService.startService(this)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun text(e: EditText) = e.text.toString().trim()

    private fun num(e: EditText) = text(e).toIntOrNull() ?: 0
}
