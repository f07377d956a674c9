/*
 * Opens a classic Bluetooth RFCOMM socket by trying four BluetoothDevice socket factories in a
 * fixed order and returning the first socket that connects. Each connect helper looks its factory
 * up by name through reflection, then calls BluetoothConnHelper.prepareConnect, sleeps delayMillis
 * and calls connect. Any failure is printed, the socket is closed and set to null, and
 * connectDevice moves on to the next factory. Every step blocks, so a full run can take many
 * seconds.
 */
package com.mf.mpos.message.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.newwmlab.bluetoothconn.BluetoothConnHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothManagerBase
{
    /**
     * Service UUID passed to both service-record factories; the channel-based factories do not use
     * it.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * RFCOMM channel for the last fallback. It is package-private and not final, so other code in
     * this package can change the channel of that attempt.
     */
    static int defaultChannel = 1;

    public BluetoothManagerBase()
    {
        super();
    }

    // Tries the socket creation methods one after another until one connects
    public static BluetoothSocket connectDevice(BluetoothDevice device)
    {
        // Every attempt that obtains a socket sleeps this long before connect, so four failed
        // attempts cost at least 12 seconds plus the time each connect takes to fail.
        int  delayMillis = 3000;

        UUID uuid = SPP_UUID;
        BluetoothSocket bluetoothSocket = null;


        Log.d("BluetoothManagerBase", "connectBluetoothDevice");

        Log.d("BluetoothManagerBase", "connectBluetoothDevice createInsecureRfcommSocketToServiceRecord");
        // The order is: insecure service-record factory, then secure service-record factory, then
        // secure channel 1, then insecure defaultChannel. Each later attempt runs only if the
        // previous one returned null.
        bluetoothSocket = connectInsecureServiceRecord(device, uuid, delayMillis);

        if ( bluetoothSocket == null )
        {
            Log.d("BluetoothManagerBase", "connectBluetoothDevice createRfcommSocketToServiceRecord");
            bluetoothSocket = connectRfcommToServiceRecord(device, uuid, delayMillis);
        }

        if ( bluetoothSocket == null )
        {
            Log.d("BluetoothManagerBase", "connectBluetoothDevice createRfcommSocket");
            bluetoothSocket = connectRfcommSocket(device, delayMillis);
        }

        if ( bluetoothSocket == null )
        {
            Log.d("BluetoothManagerBase", "connectBluetoothDevice createInsecureRfcommSocket");
            bluetoothSocket = connectInsecureRfcommSocket(device, defaultChannel, delayMillis );
        }

        // Null means all four attempts failed.
        return bluetoothSocket;
    }

    /**
     * getMethod finds the public factory by name and parameter types. A missing method raises
     * NoSuchMethodException to the caller, and an exception thrown inside the factory arrives
     * wrapped in InvocationTargetException.
     */
    private static BluetoothSocket reflectServiceRecordSocket(BluetoothDevice device, UUID uuid) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
    {
        BluetoothSocket socket = null;


        Log.i("BluetoothManagerBase", "createRfcommSocketToServiceRecord...");
        Method createSocketMethod = device.getClass().getMethod("createRfcommSocketToServiceRecord", new Class[]{java.util.UUID.class});
        socket = (BluetoothSocket) createSocketMethod.invoke(device, new Object[]{uuid}); Log.i("BluetoothManagerBase", "createRfcommSocketToServiceRecord:" + socket);

        return socket;
    }

    /**
     * Same lookup for the channel-number factory; invoke boxes the int argument and unboxes it for
     * the call.
     */
    private static BluetoothSocket reflectRfcommSocket(BluetoothDevice device, int channel) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
    {
        BluetoothSocket socket = null;

        Log.i("BluetoothManagerBase", "createRfcommSocket...");
        Method createSocketMethod = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
        socket = (BluetoothSocket) createSocketMethod.invoke(device, new Object[]{channel}); Log.i("BluetoothManagerBase", "createRfcommSocketMethod:" + socket);

        return socket;
    }

    /**
     * Channel-number lookup for the insecure factory, used by the last fallback.
     */
    private static BluetoothSocket reflectInsecureRfcommSocket(BluetoothDevice device, int channel) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
    {
        BluetoothSocket socket = null;

        Log.i("BluetoothManagerBase", "createInsecureRfcommSocket...");
        Method createSocketMethod = device.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
        socket = (BluetoothSocket) createSocketMethod.invoke(device, new Object[]{channel}); Log.i("BluetoothManagerBase", "createInsecureRfcommSocketMethod:" + socket);

        return socket;
    }

    /**
     * Second attempt of connectDevice. Reflection errors are only printed and leave socket null;
     * prepareConnect still runs, but the sleep and connect are skipped.
     */
    public static BluetoothSocket connectRfcommToServiceRecord(BluetoothDevice device, UUID uuid, int delayMillis)
    {
        BluetoothSocket socket = null;

        Log.d("BluetoothManagerBase", "createRfcommSocketToServiceRecord>>>2");
        try {
            socket = reflectServiceRecordSocket(device, uuid);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch( Exception e)
        {
            e.printStackTrace();
        }

        // One catch covers both prepareConnect and connect: any exception closes the socket and
        // returns null. If the socket is already null, close throws NullPointerException, which
        // the inner catch absorbs, and finally still sets null.
        try {
            BluetoothConnHelper.prepareConnect();
            if ( socket != null )
            {
                try {
                    // The pause falls between prepareConnect and connect.
                    Thread.sleep(delayMillis);
                    socket.connect();
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("BluetoothManagerBase", "createRfcommSocketToServiceRecord IOException");
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            } finally {
                socket = null;
            }
        }

        return socket;
    }

    /**
     * Insecure counterpart of reflectServiceRecordSocket, used by the first attempt.
     */
    private static BluetoothSocket reflectInsecureServiceRecordSocket(BluetoothDevice device, UUID uuid) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
    {
        BluetoothSocket socket = null;

        Log.d("BluetoothManagerBase", "createInsecureRfcommSocketToServiceRecord...");
        Method createSocketMethod = device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", new Class[]{java.util.UUID.class});
        socket = (BluetoothSocket) createSocketMethod.invoke(device, new Object[]{uuid}); Log.d("BluetoothManagerBase", "createInsecureRfcommSocketToServiceRecord:" + socket);

        return socket;
    }

    /**
     * First attempt of connectDevice, following the same create, prepare, sleep and connect
     * sequence as connectRfcommToServiceRecord.
     */
    public static BluetoothSocket connectInsecureServiceRecord(BluetoothDevice device, UUID uuid, int delayMillis )
    {
        BluetoothSocket bluetoothSocket = null;

        Log.d("BluetoothManagerBase", "createInsecureRfcommSocketToServiceRecord>>>1");
        try {
            bluetoothSocket =reflectInsecureServiceRecordSocket(device, uuid);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch( Exception localIllegalAccessException)
        {
            localIllegalAccessException.printStackTrace();
        }

        try {
            BluetoothConnHelper.prepareConnect();
            if (bluetoothSocket != null) {
                Log.d("BluetoothManagerBase", "createInsecureRfcommSocketToServiceRecord socket !=null");
                try {
                    Thread.sleep(delayMillis);
                    bluetoothSocket.connect();
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
            }
        } catch (Exception localIOException) {
            // Reached for an IOException from connect as well as for anything prepareConnect
            // throws; either way the caller gets null.
            localIOException.printStackTrace();
            Log.d("BluetoothManagerBase", "createInsecureRfcommSocketToServiceRecord IOException");
            try {
                bluetoothSocket.close();
            } catch (IOException localIOException1) {
                localIOException1.printStackTrace();
            }
            catch (NullPointerException localIOException2) {
                localIOException2.printStackTrace();
            }
            finally {
                bluetoothSocket = null;
            }
        }

        return bluetoothSocket;
    }


    /**
     * Last attempt; connectDevice passes defaultChannel as the channel.
     */
    public static BluetoothSocket connectInsecureRfcommSocket(BluetoothDevice device, int channel, int delayMillis )
    {
        BluetoothSocket bluetoothSocket = null;

        Log.d("BluetoothManagerBase", "createInsecureRfcommSocket>>>3");
        try {
            bluetoothSocket = reflectInsecureRfcommSocket(device, channel);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch( Exception localInterruptedException)
        {
            localInterruptedException.printStackTrace();
        }

        try {
            BluetoothConnHelper.prepareConnect();

            if (bluetoothSocket != null) {
                try {
                    Thread.sleep(delayMillis);
                    Log.d("BluetoothManagerBase", "createInsecureRfcommSocket socket !=null");
                    bluetoothSocket.connect();
                } catch (InterruptedException localInterruptedException1) {
                    localInterruptedException1.printStackTrace();
                }

            }
        } catch (Exception localIOException) {
            localIOException.printStackTrace();
            Log.d("BluetoothManagerBase", "createInsecureRfcommSocket IOException");
            try {
                bluetoothSocket.close();
            } catch (IOException localIOException1) {
                localIOException1.printStackTrace();
            }
            catch (NullPointerException localIOException2) {
                localIOException2.printStackTrace();
            }
            finally {
                bluetoothSocket = null;
            }

        }

        return bluetoothSocket;
    }

    /**
     * Third attempt; it always asks for channel 1 and never reads defaultChannel.
     */
    public static BluetoothSocket connectRfcommSocket(BluetoothDevice device, int delayMillis )
    {
        BluetoothSocket bluetoothSocket = null;

        Log.d("BluetoothManagerBase", "createRfcommSocket>>>4");
        try {
            bluetoothSocket = reflectRfcommSocket(device, 1);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch( Exception localInterruptedException)
        {
            localInterruptedException.printStackTrace();
        }


        // On failure this returns null like the others, which lets connectDevice fall through to
        // the insecure channel attempt.
        try {
            BluetoothConnHelper.prepareConnect();
            if (bluetoothSocket != null) {
                try {
                    Thread.sleep(delayMillis);
                    Log.d("BluetoothManagerBase", "createRfcommSocket socket !=null");
                    bluetoothSocket.connect();
                } catch (InterruptedException localInterruptedException1) {
                    localInterruptedException1.printStackTrace();
                }

            }
        } catch (Exception localIOException) {
            localIOException.printStackTrace();
            Log.d("BluetoothManagerBase", "createRfcommSocket IOException");
            try {
                bluetoothSocket.close();
            } catch (IOException localIOException1) {
                localIOException1.printStackTrace();
            }
            catch (NullPointerException localIOException2) {
                localIOException2.printStackTrace();
            }
            finally {
                bluetoothSocket = null;
            }
        }

        return bluetoothSocket;
    }
}
