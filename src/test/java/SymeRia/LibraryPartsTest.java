package SymeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.EnumSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tukaani.xz.DeltaOptions;
import org.tukaani.xz.FilterOptions;
import org.tukaani.xz.FinishableOutputStream;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.X86Options;

class LibraryPartsTest {
    static final HexFormat HEX = HexFormat.of();

    @Test
    void cast128MatchesPublishedVectors() throws Exception {
        String[][] vectors = {
            {"0123456712345678234567893456789A", "238B4FE5847E44B2"},
            {"01234567123456782345", "EB6A711A2C02271B"},
            {"0123456712", "7AC816D16E9B302E"}};
        byte[] plain = HEX.parseHex("0123456789ABCDEF");
        for (String[] v : vectors) {
            BlockModeCipher cipher = new BlockModeCipher(HEX.parseHex(v[0]), null, 0, v[0].length() * 4, 0);
            byte[] encrypted = cipher.encrypt(plain);
            assertEquals(v[1], HEX.formatHex(encrypted).toUpperCase());
            assertArrayEquals(plain, cipher.decrypt(encrypted));
        }
    }

    @Test
    void ecPrivateKeyIsReadBackByKeyFactory() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(new ECGenParameterSpec("secp256r1"));
        var pair = gen.generateKeyPair();
        ECPrivateKey priv = (ECPrivateKey) pair.getPrivate();
        ECPublicKey pub = (ECPublicKey) pair.getPublic();
        AlgorithmIdentifierEncoder encoder = new AlgorithmIdentifierEncoder();
        encoder.ecParameters = new EcKey("1.2.840.10045.3.1.7", fixed(priv.getS()),
                fixed(pub.getW().getAffineX()), fixed(pub.getW().getAffineY()));
        DerWriter out = new DerWriter();
        encoder.encode(out);
        ECPrivateKey read = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(out.getEncoded()));
        assertEquals(priv.getS(), read.getS());
    }

    static byte[] fixed(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] r = new byte[32];
        System.arraycopy(b, Math.max(0, b.length - 32), r, Math.max(0, 32 - b.length), Math.min(32, b.length));
        return r;
    }

    @Test
    void ecPrivateKeyStructureDecodesOptionalFields() throws Exception {
        EcPrivateKeyEncoder full = new EcPrivateKeyEncoder();
        full.mandatoryField.setTag(4);
        full.mandatoryField.contents = new byte[]{1, 2, 3};
        full.taggedField128 = new DerElement();
        full.taggedField128.contents = new byte[]{9};
        full.taggedField129 = new DerElement();
        full.taggedField129.contents = new byte[]{7, 7};
        DerWriter out = new DerWriter();
        full.encode(out);
        byte[] der = out.getEncoded();
        assertEquals("300c040301020380010981020707", HEX.formatHex(der));

        EcPrivateKeyEncoder read = new EcPrivateKeyEncoder();
        assertEquals(der.length, read.parse(der, 0));
        assertArrayEquals(new byte[]{7, 7}, read.taggedField129.contents);

        byte[] bare = HEX.parseHex("30050403010203");
        EcPrivateKeyEncoder plain = new EcPrivateKeyEncoder();
        assertEquals(bare.length, plain.parse(bare, 0));
        assertNull(plain.taggedField128);
        assertNull(plain.taggedField129);
    }

    @Test
    void copierUndoesDeltaAndBcjFilters() throws Exception {
        byte[] original = new byte[300000];
        for (int i = 0; i < original.length; i++) original[i] = (byte) (i % 7 == 0 ? 0xE8 : i * 31);
        assertArrayEquals(original, copy(new DeltaOptions(4), 0x3, new byte[]{3}, original));
        assertArrayEquals(original, copy(new X86Options(), 0x3030303, new byte[0], original));
        CodecStreamBase stream = new CodecStreamBase() {
            public int decode(byte[] inData, int start, int len) { return 0; }
        };
        stream.codec = new BitBuffer();
        stream.codec.writeBits(1, 3);
        stream.setInput(new byte[]{7, 9}, 0, 1);
        assertEquals(7, stream.readByte());
        assertEquals(-1, stream.readByte());
    }

    static byte[] copy(FilterOptions options, long format, byte[] dictionary, byte[] original) throws Exception {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        FinishableOutputStream enc = options.getOutputStream(new FinishableWrapperOutputStream(encoded));
        enc.write(original);
        enc.finish();
        CompressedStreamCopier copier = new CompressedStreamCopier(false, new StreamPipeline(new StreamHeader(format)));
        copier.setDictionary(dictionary);
        copier.inputs.add(new OutputSink(encoded.toByteArray()));
        OutputSink result = new OutputSink();
        copier.outputs.add(result);
        copier.start();
        return result.toByteArray();
    }

    @Test
    void messagesComeFromTheCatalogue() {
        assertEquals("Incoming connection request from: h:80.", RemotingMessages.format("Incoming connection request from {0}:{1}.", "h", "80"));
        assertEquals("The remoting server can't write to the log file at 'x'. Error: e.",
                RemotingMessages.format("The remoting server can't write to the log file at '{0}'. Error: {1}.", "x", "e"));
        assertEquals("No such {0} key", RemotingMessages.format("No such {0} key"));
        assertEquals("Access denied for user 'u'@'h'. x", RemotingMessages.format("Access denied for user '{0}'@'{1}'. {2}", "u", "h", "x"));
    }

    @Test
    void listenerEventsLandInTheLogFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("driver.log");
        LoggingConnectionListener listener = new LoggingConnectionListener(new LogWriter(file.toString()));
        listener.onConnected("127.0.0.1", 443, "OK");
        listener.onError("127.0.0.1", 443, "reset");
        listener.onIncomingRequest("10.0.0.1", 5000, new boolean[1]);
        listener.onDisconnected("127.0.0.1", 443, "closed");
        List<String> lines = Files.readAllLines(file);
        assertEquals(4, lines.size());
        assertTrue(lines.get(1).contains("ERROR") && lines.get(1).endsWith("Error (reset)"));
        assertTrue(lines.get(2).endsWith("Incoming connection request from: 10.0.0.1:5000."));
    }

    @Test
    void userTableStripsPasswordPrefixes() throws Exception {
        UserStore store = new UserStore(
                new UserInfo("ann", "SHA1SHA1:abc", EnumSet.of(Privilege.Grant_priv, Privilege.Drop_priv)),
                new UserInfo("bob", "aes256pk:xyz", EnumSet.noneOf(Privilege.class)));
        List<?> rows = new TableBuilder(store, new FieldDefinition[]{new FieldDefinition("User")}).buildRows().getRows();
        Map<?, ?> ann = (Map<?, ?>) rows.get(0), bob = (Map<?, ?>) rows.get(1);
        assertEquals("abc|Y|Y", ann.get("authentication_string") + "|" + ann.get("Select_priv") + "|" + ann.get("Drop_priv"));
        assertEquals("bob|xyz|N", bob.get("User") + "|" + bob.get("authentication_string") + "|" + bob.get("Grant_priv"));
    }

    @Test
    void safeStringConverter() throws Exception {
        SafeStringConverter c = new SafeStringConverter();
        assertEquals("", c.convert(null, null));
        assertEquals("ab\tc", c.convert("a\u0000b\tc", null));
    }

    @Test
    void productProperties() {
        assertEquals("23.0.8750.0", BigCommerceProperties.getProperty("version"));
        assertTrue(BigCommerceProperties.getProperty("NodeId").matches("[0-9A-F]{16}"));
        assertNull(BigCommerceProperties.getProperty("License"));
        assertNull(BigCommerceProperties.getProperty("SNO"));
        ConnectionParams p = BigCommerceProperties.parseConnectionString("StoreId=abc; oauthaccesstoken='t=1';Url=http://x;");
        assertEquals("abc", p.get("storeid"));
        assertEquals("t=1", p.get("OAuthAccessToken"));
        assertEquals("http://x", p.get("URL"));
    }
}
