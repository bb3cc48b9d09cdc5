#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs, links the resources with Debian's aapt into
# R.java and target/resources.ap_, and makes the TLS files that point the app's fixed HTTPS hosts
# at the address servers' stand-in (stubs/AddressServer.java) on this machine.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Test-only AARs that Robolectric brings go on the test class path alone.
    case "$name" in monitor|espresso-idling-resource|core-runner|runner) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ "$out" = "$target/classes" ]; then
        # aapt v1 rejects these forms, which newer AARs use.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

# The stand-in server's certificate names each host the app calls; the app's JVM trusts it and
# resolves those hosts to this machine through the hosts file.
tls="$target/tls"
if [ ! -f "$tls/trust.p12" ]; then
    mkdir -p "$tls"
    hosts=(geoapis.address.gov.sa maps.googleapis.com myaddress.example)
    san=$(printf 'dns:%s,' "${hosts[@]}")
    keytool -genkeypair -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
        -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${hosts[0]}" -ext "SAN=${san%,}" >/dev/null 2>&1
    keytool -exportcert -keystore "$tls/server.p12" -storepass changeit -alias server -file "$tls/server.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -keystore "$tls/trust.p12" -storetype PKCS12 -storepass changeit \
        -alias server -file "$tls/server.cer" >/dev/null 2>&1
    printf '127.0.0.1 %s\n' localhost "${hosts[@]}" > "$tls/hosts"
fi
