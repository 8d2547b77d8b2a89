// Stand-in for android-serialport-api (android_serialport_api.SerialPort, native, not served): opens the device
// path as a file for reading and writing, so a FIFO or a file can play the reader. The baud rate and flags
// are not applied. With the host property "serialport.dir" set, /dev/ttyS1 is opened as <dir>/ttyS1.
package android_serialport_api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {

    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        String dir = System.getProperty("serialport.dir");
        if (dir != null && !dir.isEmpty()) {
            device = new File(dir, device.getName());
        }
        if (!device.exists()) {
            throw new FileNotFoundException(device + " not found");
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write permission on " + device);
        }
        // read-write: a FIFO opened so does not wait for the other end
        FileDescriptor fd = new RandomAccessFile(device, "rw").getFD();
        inputStream = new FileInputStream(fd);
        outputStream = new FileOutputStream(fd);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
